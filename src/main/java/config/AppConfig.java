/*
 * Eager singleton built when the class loads; sdkInt is read once at that point and, being final,
 * never changes for the process.
 */
package config;

import android.os.Build;

/**
 * The configuration of the running app, one instance per process; feature gates read it.
 */
public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    /** API level of the device the app runs on. */
    public final int sdkInt = Build.VERSION.SDK_INT;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }
}
