package app.resources;

import android.content.Context;

/**
 * Holds the application context for code that runs without one.
 */
public final class AppContext {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
