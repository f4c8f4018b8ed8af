/*
 * Stores per-account string properties as rows keyed by account id and property name. setValue
 * looks the pair up and inserts or updates, getValue reads one value, and getPropertiesMap loads
 * all of an account's pairs into a map; each of these closes its cursor in a finally block. The
 * two query methods return open cursors that the caller must close.
 */
package app.balance;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zalnodor.balance.core.content.BalanceContract;

import app.db.CursorUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * SQL-backed repository for account properties.
 */
public final class PropertyRepository {

    public static Cursor queryByAccount(Context context, int accountId) {
        return context.getContentResolver().query(BalanceContract.PropertiesColumns.CONTENT_URI,
                null, "property_account_id= ?", new String[]{String.valueOf(accountId)}, null);
    }

    public static Cursor queryByName(Context context, int accountId, String propertyName) {
        return context.getContentResolver().query(BalanceContract.PropertiesColumns.CONTENT_URI,
                null, "property_account_id= ?  AND property_name= ? ",
                new String[]{String.valueOf(accountId), propertyName}, null);
    }

    /**
     * Upserts by the pair of account id and property name: the lookup query decides between insert
     * and update, and the update rewrites all three columns of the matching rows.
     */
    public static void setValue(Context context, int accountId, String propertyName, String propertyValue) {
        ContentValues values = new ContentValues();
        values.put("property_account_id", Integer.valueOf(accountId));
        values.put("property_name", propertyName);
        values.put("property_value", propertyValue);

        Cursor cursor = context.getContentResolver().query(BalanceContract.PropertiesColumns.CONTENT_URI, null,
                "property_account_id= ? AND property_name= ?",
                new String[]{String.valueOf(accountId), propertyName}, null);
        try {
            if (!cursor.moveToFirst()) {
                context.getContentResolver().insert(BalanceContract.PropertiesColumns.CONTENT_URI, values);
            } else {
                context.getContentResolver().update(BalanceContract.PropertiesColumns.CONTENT_URI, values,
                        "property_account_id= ? AND property_name= ?",
                        new String[]{String.valueOf(accountId), propertyName});
            }
        } finally {
            CursorUtils.close(cursor);
        }
    }

    /**
     * Returns null when no row has this name for the account.
     */
    public static String getValue(Context context, int accountId, String propertyName) {
        Cursor cursor = queryByName(context, accountId, propertyName);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return CursorUtils.getString(cursor, "property_value");
        } finally {
            CursorUtils.close(cursor);
        }
    }

    /**
     * Names are map keys, so if two rows share a name the one read later wins; the query has no
     * sort order, so which one that is is not fixed.
     */
    public static Map<String, String> getPropertiesMap(Context context, int accountId) {
        Cursor cursor = queryByAccount(context, accountId);
        Map<String, String> result = new HashMap<>();
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.put(CursorUtils.getString(cursor, "property_name"), CursorUtils.getString(cursor, "property_value"));
                cursor.moveToNext();
            }
        } finally {
            CursorUtils.close(cursor);
        }
        return result;
    }

    /**
     * Removes all properties of the account.
     */
    public static void deleteByAccount(Context context, int accountId) {
        context.getContentResolver().delete(BalanceContract.PropertiesColumns.CONTENT_URI,
                "property_account_id= ?",
                new String[]{String.valueOf(accountId)});
    }
}
