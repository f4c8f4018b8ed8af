/*
 * Immutable pair read by AccountUpdateTask.execute(). It updates this account and passes
 * actionName to the provider's setActionName, where queued accounts get null.
 */
package com.zalnodor.balance.service;

import model.Account2;

/**
 * An account to update with a provider command (a callback name or a balance-site URL), which the
 * provider runs instead of its full script.
 */
class PendingUpdate {
    private final Account2 account;
    private final String actionName;

    PendingUpdate(Account2 account, String actionName) {
        this.account = account;
        this.actionName = actionName;
    }

    Account2 getAccount() {
        return account;
    }

    String getActionName() {
        return actionName;
    }
}
