/*
 * runMigration reads the installed version code, saves the first-run time when no run version was
 * stored yet, then stores the code.
 */
package upgrade;

import android.content.Context;
import android.content.pm.PackageManager;

import app.settings.PrefsUtils;

/**
 * Migration after the app is installed or updated. BalanceApplication runs it when the last run
 * version is below the installed version code; it records that code, so it runs once per version.
 */
public class AppUpgrade {
    private final Context context;

    public AppUpgrade(Context context) {
        this.context = context;
    }

    /** Period of the update job, in ms: the shortest that JobScheduler allows. */
    public static long getInterval() {
        // 15 × 60 × 1000 = 900000 ms; the L suffix makes the product a long.
        return 15 * 60 * 1000L;
    }

    public void runMigration() {
        // Stays 0 if the package lookup fails, and storing 0 makes the next run look like a first
        // run again.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // The first run of all starts the first-run time.
        if (PrefsUtils.getLastRunVersion(context) == 0) {
            PrefsUtils.saveFirstRunTime(context);
        }
        PrefsUtils.saveLastRunVersion(context, versionCode);
    }
}
