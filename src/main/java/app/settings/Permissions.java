/*
 * Static helpers that check and request Android runtime permissions through AndroidX compatibility
 * calls, doing nothing or returning false for a null Context or Activity.
 */
package app.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class Permissions {

    /**
     * The exception is swallowed and the initial false stands, so a failing check reads as not
     * granted.
     */
    public static boolean hasPermission(Context context, String type) {

        if (context == null) {
            return false;
        }

        boolean permission = false;

        try {
            permission = ContextCompat.checkSelfPermission(context, type) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception ignored) {
        }

        return permission;
    }

    public static boolean hasStoragePermission(Context context) {
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {

        if (activity == null) {
            return;
        }

        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Uses request code 1, which the Activity's permission-result callback receives.
     */
    public static void requestPermissions(Activity activity, String... permissions) {
        requestPermissions(activity, 1, permissions);
    }
}
