/*
 * Immutable request naming one account by id, together with a context to reach it.
 */
package app.request;

import android.content.Context;

/**
 * A request to update the balances of one account.
 */
public class BalanceRequest {
    private final Context context;
    private final int accountId;

    public BalanceRequest(Context context, int accountId) {
        // Keeps the application context, so the request never holds on to an activity.
        this.context = context.getApplicationContext();
        this.accountId = accountId;
    }

    public Context getContext() {
        return context;
    }

    public int getAccountId() {
        return accountId;
    }
}
