/*
 * A Thread that the caller must start. run passes the application context to BalanceApplication's
 * updater, with a SyncResultHandler to receive the results.
 */
package tasks;

import android.content.Context;

import accountsync.SyncResultHandler;

import com.zalnodor.balance.BalanceApplication;

/**
 * Brings the provider list up to date for the account editor: the app's repository updater
 * fetches the repository unless it was updated in the last 12 hours.
 */
public class AccountRefreshTask extends Thread {
    private final Context context;

    public AccountRefreshTask(Context context) {
        // Keeps only the application context, which the cast in run also needs, so the thread
        // holds no reference to an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        ((BalanceApplication) context).getUpdater().update(context, new SyncResultHandler(context), false);
    }
}
