/*
 * Marks the account with the given id as being updated and then runs an AccountUpdateTask; a
 * negative id does nothing.
 */
package com.zalnodor.balance.service;

import android.content.Context;
import android.util.Log;

import app.balance.AccountsDbController;

public class UpdateAccountByIdRunnable extends AccountTask {
    private final int accountId;

    public UpdateAccountByIdRunnable(Context context, int accountId) {
        super(context);
        Log.d("AccountUpdateManager", "UpdateAccountByIdRunnable() called with: " + "accountId = [" + accountId + "]");
        this.accountId = accountId;
    }

    @Override
    void execute() {
        Log.d("AccountUpdateManager", "UpdateAccountByIdRunnable. safeRun() called");
        if (accountId >= 0) {
            // 21: account is being updated
            AccountsDbController.setAccountStatus(context, accountId, 21);
            // Unlike the action path in AccountActionRunnable, no PendingUpdate is set on this
            // task.
            AccountUpdateTask task = new AccountUpdateTask(context);
            task.run();
        }
    }
}
