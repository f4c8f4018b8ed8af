/*
 * Builds a failure report for an account and hands it to FeedbackMailer.shareReport.
 */
package app.settings;

import android.app.Activity;

import app.balance.AccountsDbController;
import app.balance.RepositoryQueries;

import model.Account2;
import model.Provider;

/**
 * Sends the developer a report on an account whose first update failed.
 */
public final class Notifier {

    /**
     * The account is read again, so the report carries the error its update stored.
     */
    public static void showNotification(Account2 account, String subject, Activity activity) {
        Account2 stored = AccountsDbController.getAccount(activity, account.getId());
        // If the account is no longer stored, the passed-in object is used as it is.
        if (stored != null) {
            account = stored;
        }
        Provider provider = RepositoryQueries.findById(activity, account.getProviderType());
        // Without a matching provider, no report is sent.
        if (provider != null) {
            FeedbackMailer.shareReport(activity, provider, account, subject, account.getErrorMessage());
        }
    }
}
