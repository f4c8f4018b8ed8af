/*
 * Starts an update for the account named by a "balanceby" URI in the intent's data. The URI's last
 * path segment is parsed as the account id, and that account is marked as being updated. When
 * widgets are enabled they are refreshed for that account, and then an AccountUpdateTask runs.
 */
package com.zalnodor.balance.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.balance.AccountsDbController;

import app.widget.WidgetUpdater;

import app.resources.FeatureFlags;

class UriAccountRunnable extends AccountTask {

    private final Intent intent;

    UriAccountRunnable(Context context, Intent intent) {
        super(context);
        this.intent = intent;
    }

    @Override
    void execute() {
        Uri uri = intent.getData();
        if (uri != null && "balanceby".equals(uri.getScheme())) {
            // For example, a URI whose last segment is 7 updates account 7, and a negative id is
            // ignored.
            int accountId = Integer.parseInt(uri.getLastPathSegment());
            if (accountId >= 0) {
                // 21: account is being updated
                AccountsDbController.setAccountStatus(context, accountId, 21);
                // Widgets show the queued state first; the update runs either way.
                if (FeatureFlags.isWidgetsEnabled()) {
                    WidgetUpdater.refreshAccount(context, accountId);
                }
                AccountUpdateTask task = new AccountUpdateTask(context);
                task.run();
            }
        }
    }
}
