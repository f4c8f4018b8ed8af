/*
 * Supplies threads to an executor and numbers them per factory instance.
 */
package executors;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each thread after its domain and a running number: "domain-1", "domain-2", ...
 */
public class NamedThreadFactory implements ThreadFactory {
    private final String domain;
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String domain) {
        this.domain = domain;
    }

    @Override
    public Thread newThread(Runnable r) {
        // incrementAndGet starts at 1 and gives unique numbers even when threads are made
        // concurrently.
        return new Thread(r, domain + "-" + count.incrementAndGet());
    }
}
