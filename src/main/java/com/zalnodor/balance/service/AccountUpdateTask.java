/*
 * Runs account updates under one process-wide lock. With a PendingUpdate set, it updates that
 * single account with its command. Otherwise it rereads the active-accounts cursor each time for
 * the next account at status 21 that it has not yet handled. Each update builds the provider for
 * the account's type, attaches an AccountUpdateHandler as listener and calls finishUpdate. When no
 * provider can be built, the account gets status 100 and an error text instead.
 */
package com.zalnodor.balance.service;

import android.content.Context;
import android.database.Cursor;

import app.balance.AccountsDbController;
import app.catalog.ProviderFactory;
import app.db.CursorUtils;
import app.settings.AppSettings;

import com.balance.by.R;

import model.Account2;
import provider.AccountProvider;

import java.util.HashSet;
import java.util.Set;

/**
 * Updates accounts through their providers: the pending update when one is set, otherwise every
 * queued account (status 21) in list order. AccountUpdateHandler stores each result. One update
 * runs at a time in the process.
 */
class AccountUpdateTask extends AccountTask {
    /**
     * Static, so runs from different instances and threads wait for each other.
     */
    private static final Object LOCK = new Object();

    private PendingUpdate pendingUpdate;

    AccountUpdateTask(Context context) {
        super(context);
    }

    /**
     * Call before run(); once it is set, execute() ignores the queue.
     */
    void setPendingUpdate(PendingUpdate pendingUpdate) {
        this.pendingUpdate = pendingUpdate;
    }

    @Override
    void execute() {
        synchronized (LOCK) {
            if (pendingUpdate != null) {
                update(pendingUpdate.getAccount(), pendingUpdate.getActionName());
                return;
            }
            // Each account is taken once per run, even if its status stays 21.
            Set<Integer> done = new HashSet<>();
            Account2 account;
            while ((account = nextQueued(done)) != null) {
                done.add(account.getId());
                update(account, null);
            }
        }
    }

    private Account2 nextQueued(Set<Integer> done) {
        // Queried again for each account, so status changes made in the meantime are seen; with n
        // queued accounts the cursor is read n + 1 times.
        Cursor cursor = AccountsDbController.queryActiveAccountsCursor(context);
        try {
            while (cursor.moveToNext()) {
                if (CursorUtils.getInt(cursor, "account_status") == 21
                        && !done.contains(CursorUtils.getInt(cursor, "_id"))) {
                    return AccountsDbController.readAccount(context, cursor);
                }
            }
            return null;
        } finally {
            // Closes the cursor even when readAccount throws.
            CursorUtils.close(cursor);
        }
    }

    private void update(Account2 account, String actionName) {
        AccountProvider provider = null;
        try {
            provider = ProviderFactory.createProvider(context, account.getProviderType(), true);
        } catch (Exception e) {
            // The exception's message, which may be null, becomes the error text.
            AccountsDbController.updateAccountStatus(context, account.getId(), 100, e.getMessage(), 0);
            return;
        }
        if (provider == null) {
            AccountsDbController.updateAccountStatus(context, account.getId(), 100,
                    context.getString(R.string.repository_download_error), 0);
            return;
        }
        provider.setAccount(account);
        provider.setActionName(actionName);
        provider.setListener(new AccountUpdateHandler(context, AppSettings.getInstance(context)));
        provider.finishUpdate();
    }
}
