/*
 * start brings up OperatorSite from the files under stubs/server/site and sets the proxy
 * properties to its port. It then runs the app's requested sync and waits for the work that the
 * sync's end sets off. The proxy must be set first so that the sync's requests reach the site. The
 * static helpers also serve other tests: WidgetTest waits with awaitBackgroundWork after starting
 * an update.
 */
package site;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Binder;
import android.os.Process;

import app.settings.AppSettings;

import com.zalnodor.balance.core.sync.RepoDbSyncService;

import executors.BackgroundExecutor;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test rule: the stand-in operator and repository site (OperatorSite) runs, the app's plain-HTTP
 * requests go to it by the JVM proxy setting, and the provider list is synced from it by the sync
 * that the app requested. After the test it waits for background updates to end, then stops the site.
 */
public class StandInSite extends ExternalResource {
    /**
     * Set by start, and stop needs it.
     */
    public OperatorSite site;

    @Override
    protected void before() throws Exception {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    public void start() throws Exception {
        site = new OperatorSite("stubs/server/site/accounts.txt", "stubs/server/site/repo");
        // Java applies these properties to http URLs only, so https requests bypass the site.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(site.getPort()));
        runRequestedSync(RuntimeEnvironment.getApplication());
        awaitBackgroundWork(); // the updates and notices that the sync's end starts
    }

    /**
     * The host's part, as Android's sync manager does it: the repository sync that the app
     * requested for its sync account runs through the app's sync service binding. Returns the
     * number of requests that the app made.
     */
    public static int runRequestedSync(Context context) throws Exception {
        // Index 0 throws if the app has created no account of this type.
        Account account = AccountManager.get(context).getAccountsByType("com.balance.by")[0];
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, "com.balance.by.BalanceProvider");
        // Robolectric's content resolver records the app's sync requests per account and
        // authority, and the extras of that request are passed on below.
        if (status == null || status.syncRequests == 0) throw new IllegalStateException("The app requested no sync");
        Intent bind = new Intent("android.content.SyncAdapter").setPackage(context.getPackageName());
        // each test is a new install to the app: its one adapter is made for this test's application,
        // and the settings kept from an earlier test hold no repository update
        ReflectionHelpers.setStaticField(RepoDbSyncService.class, "syncAdapter", null);
        AppSettings.getInstance(context).setMainRepositoryUpdateDate(context, 0L);
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(
                Robolectric.buildService(RepoDbSyncService.class, bind).create().get().onBind(bind));
        CountDownLatch finished = new CountDownLatch(1);
        // The test's calling uid is kept and put back after startSync, so later binder checks see
        // it again.
        int caller = Binder.getCallingUid();
        ShadowBinder.setCallingUid(Process.SYSTEM_UID); // the sync manager runs in the system
        adapter.startSync(new ISyncContext.Stub() {
            public void sendHeartbeat() {
            }

            public void onFinished(SyncResult result) {
                finished.countDown();
            }
        }, "com.balance.by.BalanceProvider", account, status.syncExtras);
        ShadowBinder.setCallingUid(caller);
        // A sync that does not report its end within 60 seconds fails start.
        if (!finished.await(60, TimeUnit.SECONDS)) throw new IllegalStateException("The sync did not finish");
        return status.syncRequests;
    }

    /** Waits until the app's update pool has been idle for three looks in a row (a task just handed to it may not run yet). */
    public static void awaitBackgroundWork() {
        try {
            // Makes at most 200 checks 50 ms apart, about ten seconds. An active task resets the
            // idle count, so the wait ends after three idle checks in a row (about 150 ms) or at
            // the limit. An interrupt ends it early.
            for (int i = 0, idle = 0; i < 200 && idle < 3; i++) {
                // The cast requires BackgroundExecutor.executor to be a ThreadPoolExecutor.
                idle = ((ThreadPoolExecutor) BackgroundExecutor.executor).getActiveCount() > 0 ? 0 : idle + 1;
                Thread.sleep(50);
            }
        } catch (InterruptedException ignored) {
        }
    }

    public void stop() {
        // Waits first, so updates still running finish while the site still answers.
        awaitBackgroundWork();
        site.stop();
        // The proxy stays set, now to port 1 on the local host, so plain-HTTP requests after the
        // stop go there rather than to real hosts.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "1");
    }
}
