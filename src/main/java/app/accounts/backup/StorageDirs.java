/*
 * Gives the backup folder, which is the same folder externalFilesDir picks.
 */
package app.accounts.backup;

import android.content.Context;

import java.io.File;

/** Folders of the app's own files. */
public final class StorageDirs {

    /**
     * Where backups are written: the app's files folder, against which BackupStoreDialogPreference
     * resolves the stored file name.
     */
    public static File backupDir(Context context) {
        // Falls back to internal storage when external storage is unavailable.
        return AndroidUtils.externalFilesDir(context);
    }
}
