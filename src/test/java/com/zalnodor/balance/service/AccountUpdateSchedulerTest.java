/*
 * Checks AccountUpdateScheduler against the operator site served by StandInSite, calling the
 * scheduler's own entry points: due updates, updates for a group, and a widget-style intent.
 * Accounts are inserted as already updated two hours ago with a given refresh interval. A finished
 * update shows as four balances, polled for when the update runs in the background. The group test
 * also opens the main screen through the MainScreens rule to move an account between tabs. The
 * last test checks that BalanceApplication.onCreate runs its first-run work only when the stored
 * run version differs, and that it schedules the tracker job.
 */
package com.zalnodor.balance.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.accounts.AccountsListFragment;
import app.balance.AccountsDbController;
import app.balance.GroupRepository;
import app.settings.PrefsUtils;

import com.zalnodor.balance.AccountsActivity;
import com.zalnodor.balance.BalanceApplication;
import com.zalnodor.balance.MainScreens;

import model.Account2;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import site.StandInSite;

/** Background updates against the stand-in operator site, from the scheduler's own calls. */
@RunWith(RobolectricTestRunner.class)
public class AccountUpdateSchedulerTest {
    private final Application context = RuntimeEnvironment.getApplication();
    @Rule
    public final StandInSite site = new StandInSite();
    @Rule
    public final MainScreens mainScreens = new MainScreens();

    /** An updated account (status 1) last updated two hours ago, refreshed every interval seconds. */
    private int account(int interval, int group) {
        Account2 account = new Account2();
        account.setProviderType("sample");
        account.setLogin("375291234567");
        account.setPassword("secret");
        account.setStatus(1);
        account.setGroup(group);
        account.setRefreshInterval1(interval);
        // The last update was two hours ago, so an interval of 3600 seconds (one hour) makes the
        // account due and 86400 (one day) does not.
        account.setRealUpdateTime(System.currentTimeMillis() - 2 * 3600 * 1000L);
        return AccountsDbController.insertAccount(context, account);
    }

    private int balances(int id) {
        return AccountsDbController.getAccount(context, id).getBalances().size();
    }

    private void await(int id) throws InterruptedException {
        // The loop polls up to 200 times, 50 ms apart, for about 10 seconds, and does not assert
        // by itself. The caller's assertEquals reports a timeout.
        for (int i = 0; i < 200 && balances(id) < 4; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void runUpdateUpdatesOnlyTheDueAccountAndTheListHearsIt() {
        AtomicInteger events = new AtomicInteger();
        // This receiver counts the local update broadcasts, so the test can tell that the account
        // list would be told about the update.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent intent) {
                events.incrementAndGet();
            }
        }, new IntentFilter("com.balance.by.service.UpdateEvent"));
        int due = account(3600, 1);
        int later = account(86400, 1);
        AccountUpdateScheduler.runDueUpdates(context);
        shadowOf(Looper.getMainLooper()).idle();
        // The due account gets the site's four balances and keeps status 1, while the account
        // updated on a one-day interval is left without balances.
        assertEquals(4, balances(due));
        assertEquals(1, AccountsDbController.getAccount(context, due).getStatus());
        assertEquals(0, balances(later));
        assertTrue(events.get() > 0);
    }

    @Test
    public void groupUpdateAndWidgetClickUpdateTheirAccounts() throws Exception {
        int inGroup = account(86400, 1);
        int other = account(86400, 2);
        // scheduleUpdate for group 1 updates only that group's accounts, so the account in group 2
        // still has no balances.
        AccountUpdateScheduler.scheduleUpdate(context, 1);
        await(inGroup);
        assertEquals(4, balances(inGroup));
        assertEquals(0, balances(other));
        // The data URI has the same form the widget click uses and names a single account by its
        // id.
        AccountUpdateScheduler.handleIntent(context, new Intent().setData(Uri.parse("balanceby://account/id/" + other)));
        await(other);
        assertEquals(4, balances(other));
    }

    /** The rows of a group's tab: its accounts and sub-accounts. */
    private int rows(int group) {
        try (Cursor rows = AccountsDbController.queryAccountsByGroup(context, group)) {
            return rows.getCount();
        }
    }

    @Test
    public void aSubAccountShowsInItsParentsGroupAlsoAfterTheParentMoves() throws Exception {
        // Saving with -1 returns the id of the new group "Work".
        int work = GroupRepository.saveGroup(context, -1, "Work");
        int id = account(86400, work);
        AccountUpdateScheduler.scheduleUpdate(context, work);
        await(id);
        // After the update the group shows two rows: the account and the sub-account it gained.
        assertEquals(2, rows(work));
        // the main screen's move of the parent to group 1, as the group picker calls it
        PrefsUtils.markOnboardingShown(context);
        PrefsUtils.markPaywallShown(context);
        PrefsUtils.markFirstStartDialogShown(context);
        AccountsActivity main = mainScreens.track(Robolectric.buildActivity(AccountsActivity.class).setup()).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The loop looks for the list fragment showing the Work tab and moves the parent through
        // it, as the group picker does.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AccountsListFragment && ((AccountsListFragment) f).getAccountGroupId() == work) {
                ((AccountsListFragment) f).moveAccountToGroup(id, 1);
            }
        }
        AccountUpdateScheduler.scheduleUpdate(context, 1);
        // The loop polls until group 1 shows both rows, so the sub-account has to follow its
        // parent into the new group.
        for (int i = 0; i < 200 && rows(1) < 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(2, rows(1));
    }

    @Test
    public void startRunsTheMigrationOncePerVersionAndSchedulesTheJob() {
        // At start the current version, 209, is already stored as the last run version.
        assertEquals(209, PrefsUtils.getLastRunVersion(context));
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("firstRunTime").commit();
        ((BalanceApplication) context).onCreate();
        assertEquals(0, PrefsUtils.getFirstRunTime(context));
        // Storing version 0 makes the next onCreate run that work, which sets firstRunTime and
        // records version 209 again.
        PrefsUtils.saveLastRunVersion(context, 0);
        ((BalanceApplication) context).onCreate();
        assertTrue(PrefsUtils.getFirstRunTime(context) > 0);
        assertEquals(209, PrefsUtils.getLastRunVersion(context));
        JobScheduler jobs = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Pending job 104 must target TrackerJobService.
        assertEquals(TrackerJobService.class.getName(), jobs.getPendingJob(104).getService().getClassName());
    }
}
