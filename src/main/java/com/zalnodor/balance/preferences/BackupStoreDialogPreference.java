/*
 * Preference row that, when its dialog is confirmed, asks AppUpdaterActivity to run a backup, and
 * shows where the last backup went as its summary. When the row view is created, the summary comes
 * from the LAST_SAVED_FILE setting, resolved under the app's external files directory and shown
 * only if that file exists. While the row view is attached to a window, a local receiver listens
 * for ACTION_BACKUP_DONE. The path in its BACKUP_PATH_EXTRA updates the summary, rebinds the view
 * and is saved as the new LAST_SAVED_FILE. The receiver is also unregistered when the hosting
 * activity is destroyed.
 */
package com.zalnodor.balance.preferences;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.accounts.backup.AndroidUtils;

import com.zalnodor.balance.AppUpdaterActivity;

import java.io.File;

public class BackupStoreDialogPreference extends DialogPreference {
    private View dialogView;
    private final BackupFinishedReceiver receiver = new BackupFinishedReceiver();

    public BackupStoreDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackupStoreDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads setting (name of last backup file) and sets it as control's description
     */
    private void loadSummaryFromPrefs() {
        SharedPreferences prefs = this.getSharedPreferences();
        if (prefs != null) {
            // The empty default means no backup is recorded, and setSummaryFromPath then leaves
            // the summary unchanged.
            setSummaryFromPath(prefs.getString("LAST_SAVED_FILE", ""));
        }
    }

    /**
     * Sets control's description from file name
     * @param backupPath - name of the file
     */
    private void setSummaryFromPath(@NonNull String backupPath) {
        if (TextUtils.isEmpty(backupPath)) return;
        // The stored path is joined under the external files directory; if nothing exists there,
        // the previous summary stays.
        File storeDir = new File(AndroidUtils.externalFilesDir(getContext()), backupPath);
        if (storeDir.exists()) setSummary(storeDir.toString());
    }

    private void unregisterReceiver() {
        // Runs on every attach, detach and activity destroy, so any failure is only logged and
        // never propagates out of teardown.
        try {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.receiver);
        } catch (Exception e) {
            Log.e("BackupStoreDialog", "onActivityDestroy: ", e);
        }

    }

    @Override
    public void onActivityDestroy() {
        unregisterReceiver();
        super.onActivityDestroy();
    }

    /**
     * Reads stored setting and registers, while the view is attached, a receiver that handles
     * finish of the backup
     * @param parent - parent view
     * @return - newly created view
     */
    @Override
    protected View onCreateView(ViewGroup parent) {
        loadSummaryFromPrefs();
        this.dialogView = super.onCreateView(parent);
        // Registered while the view is in a window, so a view created again or a screen left
        // without the dialog neither registers it twice nor keeps it.
        this.dialogView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                unregisterReceiver();
                LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                        receiver,
                        new IntentFilter("ACTION_BACKUP_DONE")
                );
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                unregisterReceiver();
            }
        });
        return this.dialogView;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            Intent intent = new Intent(getContext(), AppUpdaterActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("APP_UPDATER_COMMAND_EXTRA", 3);
            getContext().startActivity(intent);
        }
    }

    private class BackupFinishedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String path = intent.getStringExtra("BACKUP_PATH_EXTRA");
            // Ignores broadcasts with no path, and broadcasts that arrive before any row view
            // exists, because that view is needed for the rebind below.
            if (!TextUtils.isEmpty(path) && dialogView != null) {
                setSummaryFromPath(path);
                // Rebinds the stored row view so the new summary shows without rebuilding the
                // preference screen.
                onBindView(dialogView);
                // Null when the preference has no manager; the path is then shown but not saved.
                SharedPreferences prefs = BackupStoreDialogPreference.this.getSharedPreferences();
                if (prefs != null)
                    prefs.edit()
                            .putString("LAST_SAVED_FILE", path)
                            .apply();
            }
        }
    }
}
