/*
 * Exercises backup export and restore through AppUpdaterActivity under Robolectric. Each test
 * stores accounts directly through AccountsDbController, runs command 3 to write a backup file
 * into StorageDirs.backupDir, deletes what it stored, then runs command 2 with that file's URI and
 * checks what came back. runCommand drives the activity's main looper until the activity finishes,
 * then waits for the background update that every command starts, so a test must not read the
 * database before it returns.
 */
package com.zalnodor.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.accounts.backup.StorageDirs;
import com.balance.by.R;
import app.balance.AccountsDbController;
import app.balance.GroupRepository;
import app.balance.NotificationRepository;
import app.balance.PropertyRepository;
import app.notify.rules.RuleFactory;
import model.Account2;
import model.Balance;
import model.Notification2;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import site.StandInSite;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /**
     * The Robolectric application, passed to every repository call so all of them see the same
     * database.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void awaitAppStart() {
        // The app start's update of due accounts, before there is one: run on a new account, it
        // would mark it failed, and a failed account is not exported.
        StandInSite.awaitBackgroundWork();
    }

    /**
     * Uses the "sample" provider.
     */
    private int addAccount(String name, int group, double... values) {
        return addAccount("sample", name, group, values);
    }

    /** Stores an updated account (status 1), so the update of due accounts that a command starts leaves it alone. */
    private int addAccount(String provider, String name, int group, double... values) {
        // Each value in values becomes one saved refresh result, so the account gets a history and
        // not just a current balance.
        Account2 account = new Account2();
        account.setGroup(group);
        account.setName(name);
        account.setProviderType(provider);
        account.setLogin("user");
        account.setPassword("secret");
        int id = AccountsDbController.insertAccount(context, account);
        // saveRefreshResult receives only this object, so the id of the inserted row is copied
        // onto it first.
        account.setId(id);
        account.setStatus(1);
        for (double value : values) {
            // Clearing before each add makes every pass a refresh with a single balance. With
            // values 10 and 7 the stored balance ends at 7 with a drop of 3, which the first test
            // checks.
            account.getBalances().clear();
            account.getBalances().add(new Balance(value, "BYN"));
            AccountsDbController.saveRefreshResult(context, account, true);
        }
        return id;
    }

    /** Runs AppUpdaterActivity with a command as the settings screen starts it, until it finishes. */
    private void runCommand(int command, String file) throws InterruptedException {
        runCommand(command, file, false);
    }

    /** With pauseOnce the screen is paused and resumed (locked and unlocked) as the command starts. */
    private void runCommand(int command, String file, boolean pauseOnce) throws InterruptedException {
        // Both extras are always set; the file name is null for an export.
        Intent intent = new Intent(context, AppUpdaterActivity.class)
                .putExtra("APP_UPDATER_COMMAND_EXTRA", command).putExtra("BACKUP_FILENAME_EXTRA", file);
        ActivityController<AppUpdaterActivity> controller = Robolectric.buildActivity(AppUpdaterActivity.class, intent).setup();
        // Runs after setup, so the pause and resume hit a screen whose command has already
        // started.
        if (pauseOnce) controller.pause().resume();
        Activity activity = controller.get();
        // Polls up to 500 times at 10 ms (about five seconds), idling the main looper each time so
        // results posted by background work reach the activity. If it never finishes, the
        // assertion below fails the test.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        StandInSite.awaitBackgroundWork(); // the update of due accounts that each command starts
    }

    @Test
    public void aStoredBackupRestoresTheSameAccountsBalancesRulesPropertiesAndSubAccounts() throws Exception {
        int group = GroupRepository.saveGroup(context, -1, "Work");
        int id = addAccount("Home", group, 10, 7);
        PropertyRepository.setValue(context, id, "contract", "C-1");
        // A sub-account as an update stores it: no login of its own.
        Account2 sub = new Account2();
        sub.setParentAccountId(id);
        sub.setSubAccountId("Bonus");
        sub.setGroup(group);
        sub.setStatus(1);
        sub.getBalances().add(new Balance(150, "pts"));
        // Saved only through saveRefreshResult, never inserted, as an update stores a sub-account.
        AccountsDbController.saveRefreshResult(context, sub, true);
        Notification2 rule = RuleFactory.create(4);
        rule.setCondition1("5");
        rule.setAccountId(id);
        // The rule is tied to the account's first stored balance, so after the restore the test
        // looks it up again through the restored balance's id.
        rule.setBalanceId(AccountsDbController.getAccount(context, id).getStoredBalances().get(0).getId());
        NotificationRepository.saveNotification(context, rule);
        // An account whose last update failed is left out of the backup.
        int failed = addAccount("Failed", group, 1);
        // addAccount stored this account as updated; the status is overwritten afterwards.
        AccountsDbController.updateAccountStatus(context, failed, 100, "Wrong password", 0);

        runCommand(3, null);
        // The export writes into backupDir under the name getBackupFilename gives.
        File backup = new File(StorageDirs.backupDir(context), AppUpdaterActivity.getBackupFilename());
        AccountsDbController.deleteAccount(context, id);
        AccountsDbController.deleteAccount(context, failed);
        // With nothing active left, every account counted below came from the file.
        assertEquals(0, AccountsDbController.countActiveAccounts(context));

        runCommand(2, Uri.fromFile(backup).toString());
        List<Account2> accounts = AccountsDbController.getAccountList(context);
        // Two accounts: Home and its sub-account. The failed account is absent.
        assertEquals(2, accounts.size());
        Account2 restored = AccountsDbController.getAccount(context, accounts.get(0).getId());
        assertEquals("Home", restored.getName());
        assertEquals("C-1", PropertyRepository.getValue(context, restored.getId(), "contract"));
        // The sub-account comes back as an account of its own in the same group.
        Account2 restoredSub = AccountsDbController.getAccount(context, accounts.get(1).getId());
        // The sub-account is restored under its parent's name with "*" appended.
        assertEquals("Home*", restoredSub.getName());
        assertEquals(group, restoredSub.getGroup());
        // Value and units are joined so a single assertion compares both.
        assertEquals("150.0 pts", restoredSub.getStoredBalances().get(0).getValueDouble() + " " + restoredSub.getStoredBalances().get(0).getUnits());
        assertEquals("secret", restored.getPassword());
        assertEquals(group, restored.getGroup());
        Balance balance = restored.getStoredBalances().get(0);
        // From the values 10 then 7: the current value is 7, and the drop of 3 survives the
        // restore at both arguments checked below.
        assertEquals(7, balance.getValueDouble(), 0);
        assertEquals(3, balance.getDeltaMinus(0), 0);
        assertEquals(3, balance.getDeltaMinus(6), 0);
        List<Notification2> rules = NotificationRepository.getByBalanceId(context, balance.getId());
        assertEquals(1, rules.size());
        assertEquals(4, rules.get(0).getType());
        assertEquals("5", rules.get(0).getCondition1());
    }

    @Test
    public void aPhoneTypeAccountWhoseLoginIsNoNumberComesBackAndAFileCutShortIsReportedNotRestored() throws Exception {
        // Provider "10000" with the login "user", which is not a phone number.
        int id = addAccount("10000", "Phone", 1, 1);
        runCommand(3, null);
        File backup = new File(StorageDirs.backupDir(context), AppUpdaterActivity.getBackupFilename());
        AccountsDbController.deleteAccount(context, id);

        runCommand(2, Uri.fromFile(backup).toString());
        assertEquals(context.getString(R.string.backup_restored_message), ShadowToast.getTextOfLatestToast());
        // The login is restored unchanged.
        assertEquals("user", AccountsDbController.getAccount(context, AccountsDbController.getAccountList(context).get(0).getId()).getLogin());

        File cut = new File(backup.getParent(), "cut.xml");
        // Only the first 80 bytes of the backup are kept. The restore must show the error toast
        // and not import anything.
        Files.write(cut.toPath(), Arrays.copyOf(Files.readAllBytes(backup.toPath()), 80));
        runCommand(2, Uri.fromFile(cut).toString());
        assertEquals(context.getString(R.string.backup_restore_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFreeVersionRestoresFiveAccounts() throws Exception {
        // Six accounts are exported; only five come back.
        for (int i = 0; i < 6; i++) {
            addAccount("Account " + i, 1, 1);
        }
        runCommand(3, null);
        File backup = new File(StorageDirs.backupDir(context), AppUpdaterActivity.getBackupFilename());
        for (Account2 account : AccountsDbController.getAccountList(context)) {
            AccountsDbController.deleteAccount(context, account.getId());
        }

        runCommand(2, Uri.fromFile(backup).toString());
        assertEquals(5, AccountsDbController.countActiveAccounts(context));
    }

    @Test
    public void aRestorePausedAndResumedImportsOnce() throws Exception {
        int id = addAccount("Home", 1, 1);
        runCommand(3, null);
        File backup = new File(StorageDirs.backupDir(context), AppUpdaterActivity.getBackupFilename());
        AccountsDbController.deleteAccount(context, id);
        // The restore screen is paused and resumed as the import starts.
        runCommand(2, Uri.fromFile(backup).toString(), true);
        // a second import, if one started, ends too
        Thread.sleep(300);
        // Exactly one account means the pause and resume did not run the import a second time.
        assertEquals(1, AccountsDbController.countActiveAccounts(context));
    }

    @Test
    public void aBackupThatCannotBeOpenedShowsAnError() throws Exception {
        // The file is never created, so opening it fails.
        runCommand(2, Uri.fromFile(new File(context.getFilesDir(), "missing.xml")).toString());
        assertEquals(context.getString(R.string.backup_restore_error), ShadowToast.getTextOfLatestToast());
    }
}
