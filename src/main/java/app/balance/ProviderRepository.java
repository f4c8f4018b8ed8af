/*
 * Caches one text payload per provider id together with its md5 checksum. saveProvider inserts or
 * updates the row keyed by provider_id, getData returns the stored text, and isMd5Match lets a
 * caller compare a checksum with the stored one. Each method closes its lookup cursor before
 * returning.
 */
package app.balance;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zalnodor.balance.core.content.BalanceContract;

import app.db.CursorUtils;

/**
 * SQL-backed repository for stored provider data and its checksum.
 */
public final class ProviderRepository {

    public static Cursor queryByProvider(Context context, String providerId) {
        return context.getContentResolver().query(BalanceContract.ProvidersColumns.CONTENT_URI,
                null, "provider_id= ?", new String[]{providerId}, null);
    }

    /**
     * Returns null when the provider has no row.
     */
    public static String getData(Context context, String providerId) {
        Cursor cursor = queryByProvider(context, providerId);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return CursorUtils.getString(cursor, "provider_data");
        } finally {
            CursorUtils.close(cursor);
        }
    }

    /**
     * False when there is no row or the stored md5 is null; otherwise a case-sensitive
     * String.equals against md5, which is also false when md5 is null.
     */
    public static boolean isMd5Match(Context context, String providerId, String md5) {
        Cursor cursor = queryByProvider(context, providerId);
        try {
            if (!cursor.moveToFirst()) {
                return false;
            }
            String storedMd5 = CursorUtils.getString(cursor, "provider_md5");
            return storedMd5 != null && storedMd5.equals(md5);
        } finally {
            CursorUtils.close(cursor);
        }
    }

    /**
     * Id, md5 and data go into one insert or update, so the row's checksum and text change
     * together.
     */
    public static void saveProvider(Context context, String providerId, String md5, String text) {
        ContentValues values = new ContentValues();
        values.put("provider_id", providerId);
        values.put("provider_md5", md5);
        values.put("provider_data", text);
        Cursor cursor = context.getContentResolver().query(BalanceContract.ProvidersColumns.CONTENT_URI, null, "provider_id= ?", new String[]{providerId}, null);
        try {
            if (!cursor.moveToFirst()) {
                context.getContentResolver().insert(BalanceContract.ProvidersColumns.CONTENT_URI, values);
            } else {
                context.getContentResolver().update(BalanceContract.ProvidersColumns.CONTENT_URI, values, "provider_id= ?", new String[]{providerId});
            }
        } finally {
            CursorUtils.close(cursor);
        }
    }
}
