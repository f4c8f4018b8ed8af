/*
 * Runs one named action on one account. It first records an external command in analytics, then
 * loads the account by id and does nothing if the account is not found. Without the pro version,
 * and outside debug mode, it only shows a toast. Otherwise it marks the account as being updated
 * and runs an AccountUpdateTask that carries a PendingUpdate holding the account and the action
 * name.
 */
package com.zalnodor.balance.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.balance.by.R;

import model.Account2;

import analytics.AnalyticsHub;

import app.balance.AccountsDbController;

import app.settings.AppSettings;

class AccountActionRunnable extends AccountTask {

    private final int accountId;
    private final String actionName;

    AccountActionRunnable(Context context, int accountId, String actionName) {
        super(context);
        this.accountId = accountId;
        this.actionName = actionName;
    }

    @Override
    void execute() {
        AnalyticsHub.current.trackExternalCommand();
        Account2 account = AccountsDbController.getAccount(context, accountId);
        if (account != null) {
            if (!AppSettings.peekInstance().hasProVersion(context)
                    && !AppSettings.peekInstance().isDebugMode()) {
                // The toast is posted through a Handler on the main looper, so it is shown on the
                // UI thread whichever thread execute runs on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context,
                                context.getText(R.string.available_in_pro_version),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // 21: account is being updated
                AccountsDbController.setAccountStatus(context, account.getId(), 21);
                AccountUpdateTask task = new AccountUpdateTask(context);
                PendingUpdate update = new PendingUpdate(account, actionName);
                task.setPendingUpdate(update);
                task.run();
            }
        }
    }
}
