/*
 * Receives its command and backup path in onCreate, and onResume starts the matching work. For a
 * restore or a backup, onResume first shows dialog 2 or 3 and then starts a worker thread. The
 * worker reports back through UpdaterHandler on the main thread, which closes that dialog, shows a
 * toast and finishes. A repository reload finishes at once while its thread keeps running. The
 * static backupFilename is shared between these steps: it first holds the restore source from the
 * intent, and after an export it holds the exported file's name for the result toast and
 * broadcast.
 */
package com.zalnodor.balance;

import model.Account2;
import model.Balance;
import model.Notification2;

import accountsync.SyncResultHandler;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.accounts.BalanceFormatter;
import app.accounts.backup.AccountsXml;
import app.accounts.backup.StorageSink;
import app.balance.AccountsDbController;
import app.balance.BalanceRepository;
import app.balance.GroupRepository;
import app.balance.NotificationRepository;
import app.catalog.RepoUpdateCallback;
import app.catalog.RepoUpdater;
import app.settings.AppSettings;

import com.balance.by.R;
import com.zalnodor.balance.core.content.BalanceDatabase;
import com.zalnodor.balance.service.AccountUpdateScheduler;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import images.ImageLoader;

/**
 * Activity without its own layout that runs one command from APP_UPDATER_COMMAND_EXTRA: 2 restores
 * a backup, 3 stores one, and 4 reloads the repository. Any other value finishes at once. Work
 * runs on background threads, and results return as handler messages with the same numbers, plus 5
 * for a failed export and 6 for a failed restore.
 */
public class AppUpdaterActivity extends Activity {
    /**
     * Log lines from this activity appear under RepoUpdater's tag, not under this class's name.
     */
    private static final String TAG = RepoUpdater.class.getSimpleName();
    /**
     * The field is static, so it outlives the instance. onCreate overwrites it from the intent
     * extra, and backupAccounts replaces it with the name returned by the export.
     */
    private static String backupFilename;
    /**
     * The handler is created when the activity is constructed on the main thread, so handleMessage
     * runs there. Worker threads can therefore safely trigger dialog dismissal, toasts and finish
     * through it.
     */
    private final Handler handler = new UpdaterHandler();
    /**
     * The field stays 0 when the intent carries no command, which lands in the default branch of
     * onResume and finishes. The value -1 marks work already started.
     */
    private int command;
    private RepoUpdateCallback updateCallback;

    static String getBackupFilename() {
        return backupFilename;
    }

    static String getTag() {
        return TAG;
    }

    private Dialog createProgressDialog(int messageId) {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(messageId));
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * dismissDialog throws when the dialog with that id was never shown by this instance.
     * Swallowing the exception lets a result message always reach its toast and finish.
     */
    private void dismissDialogSafely(int id) {
        try {
            dismissDialog(id);
        } catch (Exception ignored) {

        }
    }

    /**
     * Returns null when the application object is not a BalanceApplication, and syncRepository
     * then stops after clearing data.
     */
    private RepoUpdater getUpdater() {
        Context context = this.getBaseContext();
        Context appContext = context.getApplicationContext();
        RepoUpdater updater = null;
        if (appContext instanceof BalanceApplication) {
            updater = ((BalanceApplication) appContext).getUpdater();
        }
        return updater;
    }

    /**
     * The path is parsed as a Uri and opened through the ContentResolver, so it must be a URI
     * string such as a content: or file: URI, not a bare file path.
     */
    private void restoreBackup(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean restored = false;
                try {
                    Context context = getApplicationContext();
                    // Pro or debug users restore every account in the file; others are capped by
                    // the failures counter below.
                    boolean unlimited = AppSettings.getInstance(context).hasProVersion(context) || AppSettings.getInstance(context).isDebugMode();
                    Uri file = Uri.parse(path);

                    FileDescriptor fileDescriptor;
                    try {
                        ParcelFileDescriptor parcelFileDescriptor =
                                getContentResolver().openFileDescriptor(file, "r");
                        fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    } catch (FileNotFoundException e) {
                        // Rethrown unchecked, so the catch below ends the restore as message 6.
                        throw new RuntimeException(e);
                    }

                    // AccountsXml.importAccounts drives these callbacks. addAccount sets accountId
                    // for the balances, notifications and finishAccount that follow, and each
                    // saved balance sets balanceId for the notifications after it.
                    StorageSink sink = new StorageSink() {

                        int balanceId;
                        int accountId;
                        HashMap<String, Integer> groupIds = new HashMap<>();
                        Map<String, Integer> genIds = new HashMap<>();
                        // Counts every addAccount call, not only errors. With the cap, the first
                        // through fifth accounts pass, and the sixth brings it to 6, so it and all
                        // later accounts are skipped.
                        int failures;

                        {
                            // An empty group maps to group 1; a group id in the file keeps its
                            // group where that group exists here.
                            groupIds.put("", 1);
                            for (int id : GroupRepository.getGroupMap(context).keySet()) {
                                groupIds.put(String.valueOf(id), id);
                            }
                        }

                        @Override
                        public void addBalance(Balance balance) {
                            // The same cap applies here, so balances belonging to a skipped
                            // account are not written under the last restored accountId.
                            if (!unlimited && failures > 5) return;

                            // Ids are generated against genIds so balances within one account stay
                            // distinct. The cache is cleared per account in finishAccount.
                            String genId = BalanceRepository.generateBalanceId(genIds, balance);
                            balanceId = BalanceRepository.saveBalance(getApplicationContext(), accountId, genId, balance);
                            BalanceRepository.updateDeltas(getApplicationContext(), balanceId, balance);
                        }

                        @Override
                        public void addNotification(Notification2 notification) {
                            if (!unlimited && failures > 5) return;

                            // Each notification is attached to the current account and to the most
                            // recently saved balance.
                            notification.setAccountId(accountId);
                            notification.setBalanceId(balanceId);
                            NotificationRepository.saveNotification(getApplicationContext(), notification);
                        }

                        @Override
                        public void finishAccount(Account2 account) {
                            if (!unlimited && failures > 5) return;

                            // Saves the account under the id that insertAccount returned, with
                            // status 1, through the same path a refresh result uses.
                            account.setId(accountId);
                            account.setStatus(1);
                            AccountsDbController.saveRefreshResult(getApplicationContext(), account, false);

                            // очистить кэш генерации идентификаторов баланса
                            genIds.clear();
                        }

                        @Override
                        public void addAccount(Account2 account, String group) {
                            failures++;
                            if (!unlimited && failures > 5) return;

                            Integer groupId = groupIds.get(group);
                            // The file's id is dropped; the stored row's id comes back from
                            // insertAccount.
                            account.setId(0);
                            // An unknown group falls back to group 1; for example, a file group
                            // "7" with no local group 7 goes to group 1.
                            account.setGroup(groupId != null ? groupId : 1);
                            accountId = AccountsDbController.insertAccount(getApplicationContext(), account);
                        }
                    };

                    // restored is true only if the import reports success; otherwise the finally
                    // block sends 6.
                    restored = AccountsXml.importAccounts(getApplicationContext(), sink, fileDescriptor);
                } catch (RuntimeException e) {
                    // A backup that cannot be opened is not restored: message 6 below.
                } finally {
                    // Sent even when the import fails, so the progress dialog closes and the
                    // activity finishes; 6 when the file was not opened or not read to its end.
                    handler.sendEmptyMessage(restored ? 2 : 6);
                }
            }
        }).start();
    }

    /**
     * Deletes all stored data and the image cache, then starts a repository update with the
     * callback made in onResume. The activity has already finished by the time most of this runs.
     */
    private void syncRepository() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // удалить все данные в базе
                BalanceDatabase.resetDatabase(getApplicationContext());
                ImageLoader.getInstance(AppUpdaterActivity.this).getCache().clear();
                BalanceFormatter.showToast(AppUpdaterActivity.this, R.string.app_updater_reload_repository);
                RepoUpdater updater = getUpdater();

                if (updater == null) {
                    return;
                }
                // This only logs. update is still called while an update runs.
                if (updater.isUpdating()) {
                    Log.d(AppUpdaterActivity.getTag(), ">>> onPerformSync() - already updating!");
                }
                Log.d(AppUpdaterActivity.getTag(), ">>> onPerformSync()");
                updater.update(getBaseContext(), updateCallback, true);
            }
        }).start();
    }

    private void backupAccounts() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The export's return value replaces the restore path in backupFilename, and
                    // message 3 shows it. Any exception, including one from opening the file, ends
                    // in message 5.
                    backupFilename = AccountsXml.exportAccounts(getApplicationContext());
                    handler.sendEmptyMessage(3);
                } catch (Exception e) {
                    Log.e("AppService", "Exception appending to file", e);
                    handler.sendEmptyMessage(5);
                }
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Bundle extras = getIntent().getExtras();
        // Without extras, or without the command key, command keeps 0 and the activity finishes on
        // resume.
        if (extras != null && extras.containsKey("APP_UPDATER_COMMAND_EXTRA")) {
            command = extras.getInt("APP_UPDATER_COMMAND_EXTRA");
            backupFilename = extras.getString("BACKUP_FILENAME_EXTRA");
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialog ids equal the command numbers, and showDialog caches each dialog by id for this
        // instance.
        switch (id) {
            case 2: {
                return createProgressDialog(R.string.app_updater_load_accounts);
            }
            case 3: {
                return createProgressDialog(R.string.app_updater_save_accounts);
            }
        }
        return super.onCreateDialog(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops result messages that are still queued at destroy time, so they do not toast or
        // finish a dead activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new callback is created on every resume, and syncRepository passes it to the updater.
        updateCallback = new SyncResultHandler(this.getBaseContext());
        switch (command) {
            case 2: {
                // Cleared, so a later resume waits for the result instead of running it again.
                command = -1;
                showDialog(2);
                restoreBackup(backupFilename);
                // The account update is scheduled right after the restore thread starts; it does
                // not wait for the import to finish.
                AccountUpdateScheduler.runUpdate(getApplicationContext());
                break;
            }
            case 4: {
                syncRepository();
                finish();
                break;
            }
            case 3: {
                command = -1;
                showDialog(3);
                backupAccounts();
                AccountUpdateScheduler.runUpdate(getApplicationContext());
                break;
            }
            case -1:
                break;
            default:
                finish();
        }
    }

    private class UpdaterHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Message numbers line up with the dialogs: 2 and 6 close the restore dialog, and 3
            // and 5 close the backup dialog.
            switch (msg.what) {
                case 2: {
                    dismissDialogSafely(2);
                    String message = getString(R.string.backup_restored_message);
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    finish();
                    break;
                }
                case 3: {
                    dismissDialogSafely(3);
                    String message = getString(R.string.backup_stored_message) + ": " + getBackupFilename();
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                    // отправить локальное сообщение
                    Intent intent = new Intent("ACTION_BACKUP_DONE");
                    // In-process receivers registered with LocalBroadcastManager for
                    // ACTION_BACKUP_DONE get the exported file name in BACKUP_PATH_EXTRA.
                    intent.putExtra("BACKUP_PATH_EXTRA", AppUpdaterActivity.getBackupFilename());
                    LocalBroadcastManager.getInstance(AppUpdaterActivity.this).sendBroadcast(intent);

                    finish();
                    break;
                }
                case 5: {
                    dismissDialogSafely(3);
                    String message = getString(R.string.backup_store_error);
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    finish();
                    break;
                }
                case 6: {
                    dismissDialogSafely(2);
                    Toast.makeText(getApplicationContext(), getString(R.string.backup_restore_error), Toast.LENGTH_LONG).show();
                    finish();
                    break;
                }
                case 4: {
                    finish();
                    break;
                }
                default:
                    finish();
            }
        }
    }
}
