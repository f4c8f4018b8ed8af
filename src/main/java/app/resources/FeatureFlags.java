package app.resources;

import android.os.Build;

/** Switches for the app's optional features. */
public final class FeatureFlags {

    /** Whether the repository server choice in the settings is stored. */
    public static boolean isServerSwitchEnabled() {
        return true;
    }

    /** Notification channels exist from Android 8.0 on. */
    public static boolean supportsNotificationChannels() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** Dangerous permissions such as READ_PHONE_STATE are asked for at run time from Android 6.0 on. */
    public static boolean needsPhoneStatePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
