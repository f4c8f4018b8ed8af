/*
 * Keeps one md5 checksum per repository id and tells the caller whether a save was new, unchanged
 * or changed. saveChecksum builds the values from a RepoChecksum and hands them to upsertValues,
 * which looks the row up by repo_id before deciding.
 */
package app.balance;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zalnodor.balance.core.content.BalanceContract;

import app.model.RepoChecksum;
import app.db.CursorUtils;

/**
 * SQL-backed repository for cached repository checksums.
 */
public final class RepoChecksumRepository {

    public static Cursor queryByRepo(Context context, String repoId) {
        return context.getContentResolver().query(BalanceContract.RepoCatalogColumns.CONTENT_URI,
                null, "repo_id= ?", new String[]{repoId}, null);
    }

    /**
     * Returns the code from upsertValues for this checksum.
     */
    public static int saveChecksum(Context context, RepoChecksum checksum) {
        ContentValues values = new ContentValues();
        values.put("repo_id", checksum.getRepoId());
        values.put("md5", checksum.getMd5());
        return upsertValues(context, checksum.getRepoId(), values);
    }

    /**
     * Returns 1 when inserted, 0 when the stored md5 is unchanged, 2 when updated.
     */
    public static int upsertValues(Context context, String repoId, ContentValues values) {
        Cursor cursor = queryByRepo(context, repoId);
        try {
            if (!cursor.moveToFirst()) {
                context.getContentResolver().insert(BalanceContract.RepoCatalogColumns.CONTENT_URI, values);
                return 1;
            }
            // A null md5 in values never counts as unchanged, so it always leads to an update; the
            // check uses equals on the stored string, so a difference in letter case counts as a
            // change.
            if (values.get("md5") != null &&
                    values.get("md5").equals(CursorUtils.getString(cursor, "md5"))) {
                return 0;
            }
            context.getContentResolver().update(BalanceContract.RepoCatalogColumns.CONTENT_URI, values, "repo_id= ?", new String[]{repoId});
            return 2;
        } finally {
            CursorUtils.close(cursor);
        }
    }
}
