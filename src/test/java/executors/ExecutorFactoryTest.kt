/*
 * Checks that each pool made by ExecutorFactory names its threads after the given domain, starting
 * at "-1". A fixed pool, a plain thread pool executor and a scheduled pool each run one task that
 * reports its thread's name.
 */
package executors

import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExecutorFactoryTest {

    private val threadName = Callable { Thread.currentThread().name }

    @Test
    fun eachPoolNamesItsThreadsAfterItsDomain() {
        val fixed = ExecutorFactory.newFixedPool(2, "sync")
        val pool = ExecutorFactory.newThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, "icons")
        val scheduled = ExecutorFactory.newScheduledPool(1, "widgets")
        try {
            assertEquals("sync-1", fixed.submit(threadName).get())
            assertEquals("icons-1", pool.submit(threadName).get())
            assertEquals("widgets-1", scheduled.schedule(threadName, 1, TimeUnit.MILLISECONDS).get())
        } finally {
            // The pools are shut down in finally, so their threads do not outlive a failed assert.
            fixed.shutdown()
            pool.shutdown()
            scheduled.shutdown()
        }
    }
}
