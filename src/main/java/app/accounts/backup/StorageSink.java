package app.accounts.backup;

import model.Account2;
import model.Balance;
import model.Notification2;

/**
 * Receives what AccountsXml.importAccounts reads from a backup, in file order: each account, then
 * its balances with their notification rules, then the account again once its properties are read.
 */
public interface StorageSink {

    /** An account starts; group is the group id written in the file, or "" when there is none. */
    void addAccount(Account2 account, String group);

    /** A balance of the current account. */
    void addBalance(Balance balance);

    /** A notification rule of the current balance. */
    void addNotification(Notification2 notification);

    /** The current account ends, with its properties put on it. */
    void finishAccount(Account2 account);
}
