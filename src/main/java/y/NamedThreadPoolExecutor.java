/*
 * The unbounded queue never fills, so the pool only grows to corePoolSize. maximumPoolSize must
 * still be positive and at least corePoolSize, or the super constructor throws
 * IllegalArgumentException.
 */
package y;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import executors.NamedThreadFactory;

/**
 * A thread pool whose threads are named after its domain (see NamedThreadFactory); tasks beyond
 * the core threads wait in an unbounded queue.
 */
public class NamedThreadPoolExecutor extends ThreadPoolExecutor {
    public NamedThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                   TimeUnit unit, String domain) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, new LinkedBlockingQueue<>(),
                new NamedThreadFactory(domain));
    }
}
