/*
 * Compares the SIM operator code with the mobile country and network codes given to the
 * constructor.
 */
package app.checks;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Whether the SIM card belongs to the network given by its mobile country and network codes,
 * e.g. 257 and 1 match SIM operator "25701".
 */
public class PermissionChecker {
    private final Context context;
    private final int mcc;
    private final int mnc;

    public PermissionChecker(Context context, int mcc, int mnc) {
        this.context = context;
        this.mcc = mcc;
        this.mnc = mnc;
    }

    public boolean matches() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service, the null value never equals the formatted code, so the
        // result is false.
        String simOperator = telephony != null ? telephony.getSimOperator() : null;
        // The MCC is padded to three digits and the MNC to two. Without a SIM, getSimOperator
        // returns "", which does not match.
        return String.format(Locale.US, "%03d%02d", mcc, mnc).equals(simOperator);
    }
}
