/*
 * Checks that LicenseUtils.checkLicense returns 0 for an empty code, a short code and a code of
 * zeros in the grouped form. A fixed ANDROID_ID is stored first, so any device value the check
 * reads is the same on every run.
 */
package app.accounts.backup;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LicenseUtilsTest {

    @Test
    public void aWrongShortOrEmptyCodeGivesNoLicence() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");

        assertEquals(0, LicenseUtils.checkLicense(context, ""));
        assertEquals(0, LicenseUtils.checkLicense(context, "AB12 CD34"));
        assertEquals(0, LicenseUtils.checkLicense(context, "00 0000 0000 0000 0000 0000 0000"));
    }
}
