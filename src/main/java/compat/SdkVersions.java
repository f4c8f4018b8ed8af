/*
 * True on API 23 and later, judged by the SDK_INT of the running device.
 */
package compat;

import android.os.Build;

/** Checks of the platform version. */
public final class SdkVersions {

    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
