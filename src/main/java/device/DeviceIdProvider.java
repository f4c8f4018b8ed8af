/*
 * Queries Settings.Secure.ANDROID_ID through the given context's content resolver on every call;
 * nothing is cached.
 */
package device;

import android.content.Context;
import android.provider.Settings;

/**
 * Identifies the device to the payment service.
 */
public class DeviceIdProvider {

    /**
     * @return the device's Android id, or null when the system has none
     */
    public String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
