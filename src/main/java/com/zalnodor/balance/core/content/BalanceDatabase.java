package com.zalnodor.balance.core.content;

import android.content.ContentResolver;
import android.content.Context;

import java.util.List;

/** Database-wide helpers over BalanceProvider. */
public final class BalanceDatabase {

    /** ('a','b') for an SQL IN clause, each value quoted. */
    public static String buildInClause(List<String> values) {
        StringBuilder sb = new StringBuilder("(");
        for (String value : values) {
            if (sb.length() > 1) sb.append(',');
            sb.append('\'').append(value.replace("'", "''")).append('\'');
        }
        return sb.append(')').toString();
    }

    /** (1,2) for an SQL IN clause. */
    public static String toInList(List<Integer> values) {
        StringBuilder sb = new StringBuilder("(");
        for (Integer value : values) {
            if (sb.length() > 1) sb.append(',');
            sb.append(value.intValue());
        }
        return sb.append(')').toString();
    }

    /** Opens the database, creating or upgrading it first if needed. */
    public static void ensureOpen(Context context) {
        new BalanceDbHelper(context).getWritableDatabase();
    }

    /** Deletes the provider repository data, so that it is downloaded again. */
    public static void resetDatabase(Context context) {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(BalanceContract.RepoCatalogColumns.CONTENT_URI, null, null);
        resolver.delete(BalanceContract.RepositoryColumns.CONTENT_URI, null, null);
        resolver.delete(BalanceContract.ProvidersColumns.CONTENT_URI, null, null);
    }
}
