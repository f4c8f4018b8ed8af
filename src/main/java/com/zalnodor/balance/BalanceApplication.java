/*
 * Sets up process-wide services once per process start. These are the network client, analytics,
 * the image loader, the RepoUpdater and the sync account, along with license and ads flags and
 * version migration. It also schedules the tracker job, reloads widgets in the background and
 * starts session recording. The Adapty activation and the tracker job run only when the current
 * pid belongs to the process named "com.balance.by", so other processes of the app skip them.
 * AppUpdaterActivity obtains the RepoUpdater held here through getUpdater. A static count of
 * started activities lives here as well, changed by callers through the increment and decrement
 * methods.
 */
package com.zalnodor.balance;

import android.app.ActivityManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import accountsync.AccountHelper;

import analytics.AnalyticsHub;

import app.accounts.backup.LicenseUtils;
import app.catalog.RepoUpdater;
import app.resources.AnalyticsConfig;
import app.resources.NetworkClient;
import app.settings.AppSettings;
import app.settings.CountryUtils;
import app.settings.PrefsUtils;
import app.widget.WidgetUpdater;

import com.adapty.Adapty;
import com.balance.by.R;
import com.smartlook.sdk.smartlook.SmartlookBase;
import com.zalnodor.balance.service.AccountUpdateScheduler;
import com.zalnodor.balance.service.TrackerJobService;

import executors.BackgroundExecutor;

import images.ImageLoader;

import upgrade.AppUpgrade;

/**
 * Application entry point.
 */

public class BalanceApplication extends Application {

    /**
     * Starts at 0 in each process and changes only through the static increment and decrement
     * methods below.
     */
    private static int startedActivityCount = 0;

    /**
     * Repository update manager.
     */
    private RepoUpdater updater;

    private void configurePreferences() {

        AppSettings appSettings = AppSettings.getInstance(this);
        // Debug mode is recomputed on every start: it is on only when checkLicense returns 1 for
        // the stored activation code.
        appSettings.setDebugMode(LicenseUtils.checkLicense(this, appSettings.getActivationCode()) == 1);

        TelephonyManager telephonyManager = ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE));
        // Without a TelephonyManager, the ads flag keeps whatever value AppSettings already holds.
        if (telephonyManager != null) {
            String simOperator = telephonyManager.getSimOperator();
            appSettings.setAdsHidden(CountryUtils.shouldHideAds(simOperator));
        }
    }

    private void scheduleTrackerJob() {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            Log.d("BalanceApplication", "configureFirebaseForMultiprocessApp() called com.balance.by:Tracker");
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                // Only a process whose pid matches this one and whose name is the main package
                // name schedules the job.
                if (process != null && process.pid == pid && "com.balance.by".equalsIgnoreCase(process.processName)) {
                    Log.d("BalanceApplication", "configureFirebaseForMultiprocessApp() this is app process with name: " + process.processName);
                    JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
                    // Scheduling under the fixed id 104 replaces any job already holding that id,
                    // so repeated starts leave one periodic job. The job runs on any network, is
                    // persisted across reboots and uses the period from AppUpgrade.getInterval.
                    JobInfo.Builder builder = new JobInfo.Builder(104, new ComponentName(this, TrackerJobService.class));
                    builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The battery-not-low constraint only exists from API 26, so older devices
                        // schedule without it.
                        builder.setRequiresBatteryNotLow(true);
                    }

                    builder.setPeriodic(AppUpgrade.getInterval());
                    builder.setPersisted(true);
                    jobScheduler.schedule(builder.build());
                }
            }
        } catch (Exception e) {
            // A failure here is logged and startup goes on without the tracker job.
            Log.e("BalanceApplication", "scheduleTrackerJob() failed", e);
        }
    }

    private void activateAdapty() {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process != null && process.pid == pid && "com.balance.by".equalsIgnoreCase(process.processName)) {
                Adapty.activate(this.getApplicationContext(), this.getString(R.string.adapty_key));
            }
        }
    }

    /**
     * Reloads and then refreshes every widget. onCreate runs this on BackgroundExecutor so it
     * stays off the main thread.
     */
    private void reloadWidgets() {
        WidgetUpdater.reloadAll(this);
        WidgetUpdater.refreshAll(this);
    }

    /**
     * Application create.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // create objects
        NetworkClient.init(this); // app context

        AnalyticsHub tracker = new AnalyticsHub(this);
        tracker.initTracker(AnalyticsConfig.DEFAULT);

        // initialize services
        initServices();

        // The updater has to exist before the isFresh check below and before any activity calls
        // getUpdater.
        updater = new RepoUpdater();
        activateAdapty();

        // The repository syncs through the app's own sync account, created on the first start.
        if (!AccountHelper.hasAccount(this)) {
            AccountHelper.createAccount(this);
            AccountHelper.schedulePeriodicSync(this);
        }

        // After a first-start account creation, hasAccount is checked again, so a sync is
        // requested only if the account now exists and the repository data is not fresh.
        if (AccountHelper.hasAccount(this) && !updater.isFresh()) {
            AccountHelper.requestSync(getBaseContext(), false);
        }

        configurePreferences();

        // upgrade app
        int previousVersion = PrefsUtils.getLastRunVersion(this);
        // If the package lookup fails, currentVersion stays 0 and no migration runs for a
        // non-negative previous version. For example, previous 41 and current 42 runs the
        // migration and an account update.
        int currentVersion = 0;
        try {
            currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        if (previousVersion < currentVersion) {
            AppUpgrade migration = new AppUpgrade(this);
            migration.runMigration();
            AccountUpdateScheduler.runUpdate(this);
        }

        scheduleTrackerJob();

        BackgroundExecutor.executor.execute(this::reloadWidgets);

        SmartlookBase.setupAndStartRecording("YOUR_SMARTLOOK_API_KEY");
    }

    public static void decrementStartedActivityCount() {
        startedActivityCount--;
    }

    public static int getStartedActivityCount() {
        return startedActivityCount;
    }

    public static void incrementStartedActivityCount() {
        startedActivityCount++;
    }

    private void initServices() {
        // init file loader
        ImageLoader.getInstance(this).init();
    }

    /**
     * Returns the updater created in onCreate, or null before onCreate has run.
     */
    public RepoUpdater getUpdater() {
        return updater;
    }
}
