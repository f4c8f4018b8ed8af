/*
 * Builds executors whose threads all come from a factory named after the given domain, so thread
 * names show which part of the app owns them.
 */
package executors

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import y.NamedThreadPoolExecutor

object ExecutorFactory {
    fun newFixedPool(poolSize: Int, domain: String): ExecutorService =
        Executors.newFixedThreadPool(
            poolSize,
            NamedThreadFactory(domain)
        )

    /**
     * Passes every argument through in order to NamedThreadPoolExecutor, which takes the domain
     * itself instead of a thread factory.
     */
    fun newThreadPoolExecutor(
        corePoolSize: Int, maximumPoolSize: Int,
        keepAlive: Long, keepAliveUnit: TimeUnit,
        domain: String
    ): NamedThreadPoolExecutor = NamedThreadPoolExecutor(
        corePoolSize, maximumPoolSize,
        keepAlive, keepAliveUnit,
        domain
    )

    /**
     * Unlike newFixedPool, returns the concrete scheduled executor so callers can schedule delayed
     * tasks.
     */
    fun newScheduledPool(
        poolSize: Int,
        domain: String
    ): ScheduledThreadPoolExecutor = ScheduledThreadPoolExecutor(
        poolSize,
        NamedThreadFactory(domain)
    )
}
