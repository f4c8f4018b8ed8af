/*
 * Two process-wide executors, held in static fields and created when the class loads.
 */
package executors;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's pools for work off the main thread: executor for updates and loads, notificationExecutor for
 * notifications, one at a time in the order they are queued, so a cancel queued before a new
 * notice never removes it.
 */
public final class BackgroundExecutor {
    /**
     * A cached pool starts a new thread when none is idle and reuses idle ones, so the number of
     * concurrent updates has no limit here.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    public static final ExecutorService notificationExecutor = Executors.newSingleThreadExecutor();
}
