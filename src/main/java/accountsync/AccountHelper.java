/*
 * Manages the app's single sync account with the Android account and sync framework. createAccount
 * registers the account once, stores the result bundle as the account's user data, and turns on
 * automatic sync for the provider authority. hasAccount and findAccount look the account up by
 * type. requestSync and schedulePeriodicSync use the first match and do nothing when there is
 * none, so createAccount must run first.
 */
package accountsync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.balance.by.R;

import app.notification.Notifier;

public class AccountHelper {
    private static final String logTag = "";

    /**
     * Synchronized so that two callers in the process cannot both pass the hasAccount check and
     * add the account twice. The returned bundle holds either the account keys or a single
     * errorMessage entry.
     */
    public synchronized static Bundle createAccount(Context context) {
        Bundle result = new Bundle();
        if (hasAccount(context)) {
            result.putString("errorMessage", "Account is already added");
        } else {
            String accountName = context.getString(R.string.app_name);
            result.putString("authAccount", accountName);
            result.putString("accountType", "com.balance.by");
            result.putString("MultipleLogin", "false");
            result.putString("com.balance.by.account.user_id", accountName);

            final Account account = new Account(accountName, "com.balance.by");
            AccountManager manager = AccountManager.get(context);

            // The bundle is passed in as user data, so its keys are stored with the account when
            // the add succeeds.
            if (AccountManager.get(context).addAccountExplicitly(account, null, result)) {
                manager.setUserData(account, "com.balance.by.account.user_id", accountName);
            } else {
                // Cleared so the caller sees only the error key and none of the account fields.
                result.clear();
                result.putString("errorMessage", "Can't add the account");
            }

            ContentResolver.setIsSyncable(account, "com.balance.by.BalanceProvider", 1);
            ContentResolver.setSyncAutomatically(account, "com.balance.by.BalanceProvider", true);

            return result;
        }
        return result;
    }

    private static Account findAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.balance.by");
        // Takes the first account of the type, or returns null when there is none.
        return accounts.length > 0 ? accounts[0] : null;
    }

    public static boolean hasAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.balance.by");
        return accounts.length != 0;
    }

    public static void requestSync(Context context, boolean showNotification) {

        if (showNotification) {
            String appName = context.getString(R.string.app_name);
            String updatingTxt = context.getString(R.string.repository_update);
            Notifier.showUpdateNotification(context, appName + ": " + updatingTxt, appName, updatingTxt);
        }

        Bundle params = new Bundle();
        // The manual and expedited extras ask the framework to run this sync right away instead of
        // waiting for its schedule.
        params.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        params.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        Account account = findAccount(context);
        if (account != null) {
            ContentResolver.requestSync(account, "com.balance.by.BalanceProvider", params);
        }
    }

    public static void schedulePeriodicSync(Context context) {
        Log.d(logTag, "Account scheduled");
        Bundle params = new Bundle();
        Account account = findAccount(context);
        if (account != null) {
            // The poll period is in seconds, so 43200 is 12 hours.
            ContentResolver.addPeriodicSync(account, "com.balance.by.BalanceProvider", params, 43200L);
        }
    }
}
