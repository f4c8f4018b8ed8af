/*
 * Static cursor readers by column name, plus closing helpers and a one-value content-provider
 * query.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/** Reads cursor columns by name. */
public final class CursorUtils {

    public static String getString(Cursor cursor, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the column is missing.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    /** 0 for null. */
    public static int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    public static int getIntOrDefault(Cursor cursor, String column, int defaultValue) {
        // Checks for null first, so a missing column gives the default instead of throwing.
        return isNull(cursor, column) ? defaultValue : getInt(cursor, column);
    }

    /** null for null. */
    public static Long getLong(Cursor cursor, String column) {
        // A missing column also gives null, because isNull treats it as null.
        return isNull(cursor, column) ? null : cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    public static double getDouble(Cursor cursor, String column) {
        return cursor.getDouble(cursor.getColumnIndexOrThrow(column));
    }

    /** True for a null value and for a column the cursor does not have. */
    public static boolean isNull(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index == -1 || cursor.isNull(index);
    }

    public static void close(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    public static void closeQuietly(Cursor cursor) {
        // Swallows runtime exceptions from close, for cleanup paths that must not throw.
        try {
            close(cursor);
        } catch (RuntimeException ignored) {
        }
    }

    /** The int value of an aggregate expression over the rows that match where; 0 when none. */
    public static int queryAggregate(Context context, Uri uri, String expression, String where) {
        // The single projected column is the expression itself, such as "COUNT(*)".
        Cursor cursor = context.getContentResolver().query(uri, new String[] {expression}, where, null, null);
        try {
            // A null cursor or an empty result gives 0; the finally block closes the cursor either
            // way.
            return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            close(cursor);
        }
    }

    public static int queryInt(Context context, Uri uri, String expression) {
        // A null where clause counts every row.
        return queryAggregate(context, uri, expression, null);
    }
}
