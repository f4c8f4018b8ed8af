/*
 * Callbacks for a finished refresh and for each committed sub-account.
 */
package provider;

import model.Account2;

public interface AccountListener {
    void onSyncFinished(AccountProvider provider);

    void onAccountUpdated(Account2 newAccount);
}
