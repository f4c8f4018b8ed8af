package tasks;

import android.content.Context;

import accountsync.SyncResultHandler;

import com.zalnodor.balance.BalanceApplication;

/**
 * Brings the provider list up to date for the account editor: the app's repository updater
 * fetches the repository unless it was updated in the last 12 hours.
 */
public class RepositoryUpdateTask extends Thread {
    private final Context context;

    public RepositoryUpdateTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        ((BalanceApplication) context).getUpdater().update2(context, new SyncResultHandler(context), false);
    }
}
