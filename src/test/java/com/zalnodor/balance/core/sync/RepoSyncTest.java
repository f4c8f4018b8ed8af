/*
 * Checks repository syncs run through the app's sync adapter against an OperatorSite that serves
 * stub files, reached by pointing the JVM's HTTP proxy at its port. Each test resets the
 * repository update date, and the sync account the app created at start is looked up. Requested
 * syncs are run with StandInSite.runRequestedSync, and the repository notice (id 1500) is read
 * from the shadow NotificationManager. Both are posted from background work, so they are polled.
 * The settings' update-now and reload dialogs are answered through clickPositive. After each test
 * the background work is awaited before the site stops.
 */
package com.zalnodor.balance.core.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.PreferenceScreen;

import app.balance.RepositoryQueries;
import app.settings.AppSettings;

import com.balance.by.R;
import com.zalnodor.balance.AppUpdaterActivity;
import com.zalnodor.balance.SettingsActivity;

import model.Provider;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import site.OperatorSite;
import site.StandInSite;

/** Repository syncs that the app requests, run through its sync adapter, and the settings' update-now and reload, against the stand-in repository. */
@RunWith(RobolectricTestRunner.class)
public class RepoSyncTest {
    /**
     * This authority is the one the periodic sync is registered under for the sync account.
     */
    private static final String AUTHORITY = "com.balance.by.BalanceProvider";
    private final Application context = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = context.getSystemService(NotificationManager.class);
    private OperatorSite site;
    private Account account;

    @Before
    public void start() throws Exception {
        site = new OperatorSite("stubs/server/site/accounts.txt", "stubs/server/site/repo");
        // Setting these properties sends the app's plain HTTP requests through the site on its
        // local port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(site.getPort()));
        // The date is reset to 0 so the reload test can detect a fresh load by waiting for it to
        // become positive.
        AppSettings.getInstance(context).setMainRepositoryUpdateDate(context, 0L);
        // Index 0 relies on the app having already created one account of type com.balance.by when
        // it started.
        account = AccountManager.get(context).getAccountsByType("com.balance.by")[0];
    }

    @After
    public void stop() {
        StandInSite.awaitBackgroundWork(); // the due updates that the sync's end starts
        site.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "1");
    }

    /**
     * The tests expect 1 from the first call and 2 after update-now has requested another sync.
     */
    private int sync() throws Exception {
        return StandInSite.runRequestedSync(context);
    }

    private String service(String action) {
        // The lookup is limited to the app's own package, so it returns the app's service class
        // for the action.
        return context.getPackageManager().resolveService(new Intent(action).setPackage(context.getPackageName()), 0).serviceInfo.name;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // The loop polls at most 500 times, 20 ms apart, which is about 10 seconds, and then
        // asserts whatever the condition is at that point.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private String noticeText() {
        Notification n = shadowOf(nm).getNotification(1500);
        // This returns null when notification 1500 is not posted, which lets a caller wait for the
        // notice to be cancelled.
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Opens the settings and answers a dialog preference's dialog with its positive button. */
    private SettingsActivity clickPositive(String key) {
        // The dialog preference is clicked with a null screen and its dialog is answered with the
        // positive button. The main looper then runs the work that answer queued.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((DialogPreference) settings.findPreferenceByKey(key)).performClick((PreferenceScreen) null);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    @Test
    public void aFirstStartCreatesTheSyncAccountAndItsRequestedSyncStoresTheProvidersAndPostsTheAddedOnes() throws Exception {
        assertEquals(RepoDbAccountService.class.getName(), service(AccountManager.ACTION_AUTHENTICATOR_INTENT));
        assertEquals(RepoDbSyncService.class.getName(), service("android.content.SyncAdapter"));
        // The periodic sync period is in seconds: 43200 is twelve hours.
        assertEquals(43200L, ContentResolver.getPeriodicSyncs(account, AUTHORITY).get(0).period);
        assertEquals(1, sync());
        assertEquals("Remote operator", RepositoryQueries.findById(context, "remote").getName());
        String updated = context.getString(R.string.repository_updated);
        // The notice is posted after the sync returns, so the test polls for the updated text
        // instead of reading it once.
        await(() -> updated.equals(noticeText()));
        Notification n = shadowOf(nm).getNotification(1500);
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().contains("Remote operator"));
        // Masking with FLAG_ONGOING_EVENT checks only that bit, whatever other flags are set.
        assertEquals(Notification.FLAG_ONGOING_EVENT, n.flags & Notification.FLAG_ONGOING_EVENT);
        assertEquals("BalanceBy.Notification.ChannelId.Foreground", n.getChannelId());
    }

    @Test
    public void updateNowRequestsASyncWithANoticeThatAnUnchangedRepositoryCancels() throws Exception {
        sync();
        // The notice from the first sync has to exist before update-now, so the test can later see
        // it replaced and then cancelled.
        await(() -> noticeText() != null);
        clickPositive("repositoryUpdate");
        String updating = context.getString(R.string.repository_update);
        await(() -> updating.equals(noticeText()));
        assertEquals(context.getString(R.string.app_name) + ": " + updating,
                shadowOf(nm).getNotification(1500).extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        // The repository has not changed since the first sync, so running the requested sync
        // cancels the updating notice and noticeText becomes null.
        assertEquals(2, sync());
        await(() -> noticeText() == null);
    }

    @Test
    public void aChangedEntryIsUpdatedOnlyUnderItsOwnParent() throws Exception {
        // The same id "remote" is stored under two parents, both with md5 "a0". After the sync
        // only the row under by.mobile gets "a1", so rows are matched by id and parent together.
        for (String parent : new String[] {"by.mobile", "other"}) { // as an earlier sync stored them
            Provider entry = new Provider();
            entry.setId("remote");
            entry.setName("Remote");
            entry.setParentId(parent);
            entry.setMd5("a0");
            entry.setType(Provider.ProviderType.xml);
            RepositoryQueries.save(context, entry);
        }
        sync();
        assertEquals("a1", RepositoryQueries.listByParentId(context, "by.mobile").get(0).getMd5());
        assertEquals("a0", RepositoryQueries.listByParentId(context, "other").get(0).getMd5());
    }

    @Test
    public void reloadClearsTheRepositoryAndLoadsItAgain() throws Exception {
        Provider old = new Provider();
        old.setId("old");
        old.setType(Provider.ProviderType.xml);
        RepositoryQueries.save(context, old);
        // Reload starts AppUpdaterActivity with command extra 4 rather than clearing the
        // repository itself.
        Intent reload = shadowOf(clickPositive("repositoryReload")).getNextStartedActivity();
        assertEquals(4, reload.getIntExtra("APP_UPDATER_COMMAND_EXTRA", 0));
        // Building that activity with the intent runs the reload. The wait on the update date,
        // which start() set to 0, shows that the load has finished.
        Robolectric.buildActivity(AppUpdaterActivity.class, reload).setup();
        await(() -> AppSettings.getInstance(context).getMainRepositoryUpdateDate() > 0);
        assertNull(RepositoryQueries.findById(context, "old"));
        assertEquals("Remote operator", RepositoryQueries.findById(context, "remote").getName());
    }
}
