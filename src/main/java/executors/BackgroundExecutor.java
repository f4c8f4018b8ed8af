package executors;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's shared pool for work off the main thread. */
public final class BackgroundExecutor {
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    public static final ExecutorService EXECUTOR = executor;
}
