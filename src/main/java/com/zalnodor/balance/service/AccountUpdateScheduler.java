/*
 * Turns update requests into work on BackgroundExecutor.executor, so every entry point returns at
 * once. The queued work either runs its own runnable, or marks accounts with status 21 and then
 * runs an AccountUpdateTask, which updates every account at that status. runDueUpdates does the
 * marking itself with one SQL update, and scheduleUpdate leaves it to AccountsDbController. The
 * marking must finish before the task starts, because the task only looks at status 21.
 */
package com.zalnodor.balance.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.balance.AccountsDbController;
import app.settings.AppSettings;

import com.zalnodor.balance.core.content.BalanceContract;

import executors.BackgroundExecutor;

/**
 * Starts account updates on the background executor: the accounts that are due, one account, a
 * whole group, or one account with a provider command. Queued accounts have status 21.
 */
public final class AccountUpdateScheduler {

    /** Updates every account that is due by its refresh interval, schedule and networks. */
    public static void runUpdate(Context context) {
        // The lambda captures the application context, so the queued work keeps no reference to
        // the caller's context.
        final Context app = context.getApplicationContext();
        BackgroundExecutor.executor.execute(() -> runDueUpdates(app));
    }

    /** Updates one account (a parent with its sub-accounts) on the background executor. */
    public static void updateDelayed(Context context, int accountId) {
        BackgroundExecutor.executor.execute(new UpdateAccountByIdRunnable(context, accountId));
    }

    /** Updates every account of a group; a group below 1 means all groups. */
    public static void scheduleUpdate(Context context, final int groupId) {
        final Context app = context.getApplicationContext();
        BackgroundExecutor.executor.execute(() -> {
            // Runs before the task on the same thread, so the task sees these accounts at 21; it
            // also updates any account that was already at 21.
            AccountsDbController.setStatusForStale(app, System.currentTimeMillis(), true, 21, groupId);
            new AccountUpdateTask(app).run();
        });
    }

    /** Updates one account with a provider command or balance-site URL (pro or licence only). */
    public static void updateWithAction(Context context, int accountId, String actionName) {
        BackgroundExecutor.executor.execute(new AccountActionRunnable(context, accountId, actionName));
    }

    /** Updates the account named by a balanceby://account/id/N intent (the widget's update click). */
    public static void handleIntent(Context context, Intent intent) {
        BackgroundExecutor.executor.execute(new UriAccountRunnable(context, intent));
    }

    /**
     * Queues the due accounts and updates them, on the calling thread. Due: new (status 0), saved
     * by the account editor (status 2, shown as queued), or past their next update time, and
     * allowed on the current network by the settings and by the account (bit 2 Wi-Fi, bit 1
     * mobile; 0 allows both). Without a connection nothing is due.
     */
    static void runDueUpdates(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) return;
        // Any connection other than Wi-Fi counts as mobile here, both for the settings check and
        // for the mask bit passed to the query.
        boolean wifi = network.getType() == ConnectivityManager.TYPE_WIFI;
        AppSettings settings = AppSettings.getInstance(context);
        if (wifi ? !settings.isNetworkUseWiFi() : !settings.isNetworkUse3G()) return;

        ContentValues values = new ContentValues();
        values.put("account_status", 21);
        // Statuses 3, 21, 102 and 104 are never requeued, and 21 is left out because it is already
        // queued. Example on mobile, where the bound value is 1: mask 3 gives 3 & 1 = 1 and is
        // queued, mask 2 gives 2 & 1 = 0 and is not, and mask 0 is queued on either network.
        context.getContentResolver().update(BalanceContract.AccountsColumns.CONTENT_URI, values,
                "account_status NOT IN (3,21,102,104) AND (account_status IN (0,2) OR "
                        + "(account_next_update_time > 0 AND account_next_update_time <= ?)) AND "
                        + "(account_update_network_status = 0 OR (account_update_network_status & ?) <> 0)",
                new String[]{String.valueOf(System.currentTimeMillis()), wifi ? "2" : "1"});
        // Updates every account now at 21, including ones that other entry points queued before
        // this call.
        new AccountUpdateTask(context).run();
    }
}
