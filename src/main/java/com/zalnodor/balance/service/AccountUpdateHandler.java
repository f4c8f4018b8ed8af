/*
 * Handles finished syncs and account updates. Both callbacks go through updateAndNotify, which
 * saves the refreshed account, refreshes its widget, applies the notification rules and then
 * refreshes the screen. The rules are notifications bound to the account and its sub-accounts.
 * Each rule whose linked balance is among the account's stored balances either shows a
 * notification or changes that balance's color. onSyncFinished also stores an error-log report as
 * cached text when report storing is enabled in the settings.
 */
package com.zalnodor.balance.service;

import android.content.Context;

import model.Account2;
import model.Balance;
import model.Notification2;

import app.accounts.backup.ErrorLog;

import app.balance.AccountsDbController;
import app.balance.BalanceRepository;
import app.balance.NotificationRepository;
import app.balance.TextCache;

import app.notification.Notifier;

import app.settings.AppSettings;
import app.settings.ScreenUtils;

import app.widget.WidgetUpdater;

import provider.AccountListener;
import provider.AccountProvider;

import com.balance.by.R;

import java.util.List;

class AccountUpdateHandler implements AccountListener {
    private final Context context;
    private final AppSettings settings;

    AccountUpdateHandler(Context context, AppSettings settings) {
        this.context = context;
        this.settings = settings;
    }

    /**
     * Reloads the account from the database and stops without error if the account is gone, has no
     * stored balances, or has no rules.
     */
    private void applyNotificationRules(int accountId) {
        Account2 account = AccountsDbController.getAccount(context, accountId);
        if (account != null) {
            // Rules are collected for the account's own id plus the ids of its sub-accounts, so a
            // sub-account's rule can fire on this refresh.
            List<Notification2> notifications = NotificationRepository.getByAccountIds(
                    context, AccountsDbController.getAccountIdsWithSubs(context, account.getId()));
            List<Balance> balanceList = account.getStoredBalances();
            if (balanceList != null && !balanceList.isEmpty()
                    && notifications != null && !notifications.isEmpty()) {
                applyRules(account, balanceList, notifications);
            }
        }
    }

    /**
     * Linear search by id that returns the first match, or null when no balance has that id.
     */
    private Balance findItemById(Iterable<Balance> balanceList, int id) {
        for (Balance b : balanceList) {
            if (b.getId() == id) {
                return b;
            }
        }
        return null;
    }

    private void applyRules(Account2 account, Iterable<Balance> balanceList, Iterable<Notification2> notifications) {
        Balance linkedBalance;
        for (Notification2 n : notifications) {
            // A rule with no linked balance, or whose balance is not among this account's stored
            // balances, is skipped.
            Balance b = n.getBalance();
            if (b != null) {
                linkedBalance = findItemById(balanceList, b.getId());
                if (linkedBalance != null) {
                    applyRule(account, n, linkedBalance);
                }
            }
        }
    }

    // action 1 shows a notification, action 2 changes the balance color
    private void applyRule(Account2 account, Notification2 notification, Balance balance) {
        // For action 2 on a match, actionData1 is parsed as the new color. On a non-match,
        // actionData2 is applied as a fallback color, but only if it is zero or more, so a
        // negative value leaves the color unchanged. Data that does not parse as an integer is
        // ignored, and the color stays as it was.
        if (notification.matches(balance)) {
            if (notification.getAction() == 1) {
                String title = context.getString(R.string.app_name);
                String body = notification.buildMessage(context, account, balance);

                // The first text joins title and body with ": ", for example "AppName: body"; the
                // title and body are also passed separately.
                Notifier.showBalanceNotification(context, account, title + ": " + body, title, body);
            } else if (notification.getAction() == 2) {
                try {
                    BalanceRepository.updateColor(context, balance.getId(), Integer.parseInt(notification.getActionData1()));
                } catch (NumberFormatException ignored) {
                }
            }
        } else if (notification.getAction() == 2) {
            try {
                int fallback = Integer.parseInt(notification.getActionData2());
                if (fallback >= 0) {
                    BalanceRepository.updateColor(context, balance.getId(), fallback);
                }
            } catch (NumberFormatException ignored) {
            }
        }
    }

    /**
     * Stamps the current time only when the account has no update time yet. It returns the account
     * id that AccountsDbController.saveRefreshResult gives back.
     */
    private int saveRefreshResult(Account2 account) {
        if (!account.hasUpdateTime()) {
            account.setUpdateTime(System.currentTimeMillis());
        }
        return AccountsDbController.saveRefreshResult(context, account, true);
    }

    private int updateAndNotify(Account2 account) {
        int accountId = saveRefreshResult(account);
        WidgetUpdater.refreshAccount(context, accountId);

        // Must run after the save, because applyNotificationRules reloads the account and its balances
        // from the database.
        applyNotificationRules(accountId);
        ScreenUtils.updateScreen(context);

        return accountId;
    }

    @Override
    public void onSyncFinished(AccountProvider provider) {
        final Account2 account = provider.getAccount();
        if (account != null) {
            // The returned id keys the stored report, so it is written after the save.
            int accountId = updateAndNotify(account);
            if (settings.isStoreReports()) {
                TextCache.writeText(context, accountId, ErrorLog.buildReport(provider, true));
            }
        }
    }

    @Override
    public void onAccountUpdated(Account2 account) {
        if (account != null) {
            updateAndNotify(account);
        }
    }
}
