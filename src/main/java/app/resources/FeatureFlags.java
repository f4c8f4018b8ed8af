/*
 * Static switches for optional features. Most compare Build.VERSION.SDK_INT with the release named
 * in their comment, so the answer is fixed for the device; two are constants.
 */
package app.resources;

import android.os.Build;

/** Switches for the app's optional features. */
public final class FeatureFlags {

    /** Whether the repository server choice in the settings is stored. */
    public static boolean isServerSwitchEnabled() {
        // Always true, so fetchUrl's switch depends only on the base URL and the AppSettings
        // check.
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

    /** Activities draw the system bar backgrounds from Android 5.0 on. */
    public static boolean supportsSystemBarBackgrounds() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Files are shared through the app's FileProvider from Android 7.0 on (file:// URIs fail). */
    public static boolean useFileProvider() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /** The home-screen widgets are offered. */
    public static boolean isWidgetsEnabled() {
        // Always true; no run-time condition.
        return true;
    }

    /** The WebPay form needs the TLS of Android 5.0 and later. */
    public static boolean isWebPayAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
