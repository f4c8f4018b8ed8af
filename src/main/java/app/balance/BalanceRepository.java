/*
 * Reads and writes balance rows through the content resolver, turning cursor rows into Balance
 * objects and Balance objects into ContentValues. saveBalance passes its values to upsertBalance,
 * which looks a row up by balance_id and account id, inserts it with status 0 if absent, or
 * otherwise updates it with status 1. On that update, rows whose stored type is 0 get their
 * fourteen delta columns recomputed by buildDeltaValues from the old and new numeric value and the
 * two update times. Methods that read rows themselves close their cursor in a finally block, while
 * the query methods hand an open cursor to the caller, who must close it.
 */
package app.balance;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.zalnodor.balance.core.content.BalanceContract;

import model.Balance;
import app.db.CursorUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

/**
 * SQL-backed repository for {@link Balance} rows.
 */
public final class BalanceRepository {

    /**
     * Returns an open cursor over every balance of the account in _ID order; the caller must close
     * it.
     */
    public static Cursor queryByAccount(Context context, int accountId) {
        return context.getContentResolver().query(BalanceContract.BalancesColumns.CONTENT_URI, null,
                "balance_account_id = ?", new String[]{String.valueOf(accountId)}, "_ID ASC");
    }

    public static Cursor queryById(Context context, int id) {
        return context.getContentResolver().query(BalanceContract.BalancesColumns.CONTENT_URI, null,
                "_id = ?", new String[]{String.valueOf(id)}, null);
    }

    /**
     * A null cursor yields an empty list; on an empty cursor moveToFirst leaves it after the last
     * row, so the loop body never runs.
     */
    public static List<Balance> getBalancesForAccount(Context context, int accountId) {
        Cursor cursor = queryByAccount(context, accountId);
        List<Balance> result = new ArrayList<>();
        try {
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    result.add(fromCursor(cursor));
                    cursor.moveToNext();
                }
            }
        } finally {
            CursorUtils.close(cursor);
        }
        return result;
    }

    /**
     * Returns null when no row has this _id, and NotificationRepository.fromCursor passes that
     * null on as the notification's balance.
     */
    public static Balance getBalance(Context context, int id) {
        Cursor cursor = queryById(context, id);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return fromCursor(cursor);
            }
            return null;
        } finally {
            CursorUtils.close(cursor);
        }
    }

    /**
     * Maps the row at the cursor's current position without moving it; balance_fractional counts
     * as true only when stored as exactly 1. The seven delta pairs live in columns numbered 1 to 7
     * while the Balance indexes them 0 to 6, so index 3 is read from balance_delta_minus_4 and
     * balance_delta_plus_4.
     */
    public static Balance fromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        Balance balance = new Balance();
        balance.setId(CursorUtils.getInt(cursor, "_id"));
        balance.setBalanceId(CursorUtils.getString(cursor, "balance_id"));
        balance.setName(CursorUtils.getString(cursor, "balance_name"));
        balance.setUpdateTime(CursorUtils.getLong(cursor, "balance_update_time"));
        balance.setType(CursorUtils.getInt(cursor, "balance_type"));
        balance.setStatus(CursorUtils.getInt(cursor, "balance_status"));
        balance.setUnits(CursorUtils.getString(cursor, "balance_units"));
        balance.setUnitsOrientation(CursorUtils.getInt(cursor, "balance_units_orientation"));
        balance.setFractional(CursorUtils.getInt(cursor, "balance_fractional") == 1);
        balance.setFormat(CursorUtils.getString(cursor, "balance_format"));
        balance.setValueDouble(CursorUtils.getDouble(cursor, "balance_value_double"));
        balance.setValueString(CursorUtils.getString(cursor, "balance_value_string"));
        balance.setColor(CursorUtils.getInt(cursor, "balance_color"));
        for (int i = 0; i <= 6; i++) {
            balance.setDeltaMinus(i, CursorUtils.getDouble(cursor, "balance_delta_minus_" + (i + 1)));
            balance.setDeltaPlus(i, CursorUtils.getDouble(cursor, "balance_delta_plus_" + (i + 1)));
        }
        return balance;
    }

    /**
     * Reads a balance from a row whose column names carry the given suffix. It returns null when
     * CursorUtils.isNull reports the suffixed _id column, and unlike fromCursor it leaves
     * balance_id, update time and the deltas unset.
     */
    public static Balance fromCursorWithSuffix(Cursor cursor, String suffix) {
        if (cursor == null || CursorUtils.isNull(cursor, "_id" + suffix)) {
            return null;
        }
        Balance balance = new Balance();
        balance.setId(CursorUtils.getInt(cursor, "_id" + suffix));
        balance.setType(CursorUtils.getInt(cursor, "balance_type" + suffix));
        balance.setName(CursorUtils.getString(cursor, "balance_name" + suffix));
        balance.setStatus(CursorUtils.getInt(cursor, "balance_status" + suffix));
        balance.setUnits(CursorUtils.getString(cursor, "balance_units" + suffix));
        balance.setUnitsOrientation(CursorUtils.getInt(cursor, "balance_units_orientation" + suffix));
        balance.setFormat(CursorUtils.getString(cursor, "balance_format" + suffix));
        balance.setFractional(CursorUtils.getInt(cursor, "balance_fractional" + suffix) == 1);
        balance.setValueDouble(CursorUtils.getDouble(cursor, "balance_value_double" + suffix));
        balance.setValueString(CursorUtils.getString(cursor, "balance_value_string" + suffix));
        balance.setColor(CursorUtils.getInt(cursor, "balance_color" + suffix));
        return balance;
    }

    /**
     * Writes only balance_color for the row with this _id, leaving the other columns untouched.
     */
    public static void updateColor(Context context, int id, int color) {
        ContentValues cv = new ContentValues();
        cv.put("balance_color", Integer.valueOf(color));
        context.getContentResolver().update(BalanceContract.BalancesColumns.CONTENT_URI, cv,
                "_id= ?", new String[]{String.valueOf(id)});
    }

    public static void deleteByAccount(Context context, int accountId) {
        context.getContentResolver().delete(BalanceContract.BalancesColumns.CONTENT_URI,
                "balance_account_id = ?", new String[]{String.valueOf(accountId)});
    }

    /**
     * The argument is matched against balance_account_id, so all fourteen delta columns are set to
     * 0.0 in every balance row of that account.
     */
    public static void resetDeltas(Context context, int id) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i <= 6; i++) {
            cv.put("balance_delta_minus_" + (i + 1), Double.valueOf(0.0d));
            cv.put("balance_delta_plus_" + (i + 1), Double.valueOf(0.0d));
        }
        context.getContentResolver().update(BalanceContract.BalancesColumns.CONTENT_URI, cv,
                "balance_account_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Copies all fourteen deltas from the given balance into the row with this _id and returns the
     * number of rows the provider reports as updated, so 0 means no row had that id.
     */
    public static int updateDeltas(Context context, int id, Balance balance) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i <= 6; i++) {
            cv.put("balance_delta_minus_" + (i + 1), Double.valueOf(balance.getDeltaMinus(i)));
            cv.put("balance_delta_plus_" + (i + 1), Double.valueOf(balance.getDeltaPlus(i)));
        }
        return context.getContentResolver().update(BalanceContract.BalancesColumns.CONTENT_URI, cv,
                "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Derives the new delta columns when a type-0 balance's value moves from
     * existing.getValueDouble() to nextValue at updateTime. Both times are read in the default
     * time zone and locale, so week numbers follow the locale's first day of week.
     */
    private static ContentValues buildDeltaValues(Balance existing, double nextValue, long updateTime) {
        ContentValues cv = new ContentValues();
        GregorianCalendar oldCal = new GregorianCalendar();
        oldCal.setTimeInMillis(existing.getUpdateTime());
        GregorianCalendar newCal = new GregorianCalendar();
        newCal.setTimeInMillis(updateTime);
        // Column 6 (index 5) is not accumulated below: on a month change it takes the old month's
        // running totals from index 3, read before index 3 restarts, otherwise it keeps its stored
        // value.
        if (oldCal.get(Calendar.MONTH) != newCal.get(Calendar.MONTH)) {
            cv.put("balance_delta_minus_6", Double.valueOf(existing.getDeltaMinus(3)));
            cv.put("balance_delta_plus_6", Double.valueOf(existing.getDeltaPlus(3)));
        } else {
            cv.put("balance_delta_minus_6", Double.valueOf(existing.getDeltaMinus(5)));
            cv.put("balance_delta_plus_6", Double.valueOf(existing.getDeltaPlus(5)));
        }
        for (int i = 0; i <= 6; i++) {
            if (i != 5) {
                double deltaMinus = existing.getDeltaMinus(i);
                double deltaPlus = existing.getDeltaPlus(i);
                // The change splits into a drop and a rise, at most one non-zero: from 100 to 70
                // gives minus 30 and plus 0, from 70 to 100 gives minus 0 and plus 30, and an
                // unchanged value gives 0 for both.
                double minus = existing.getValueDouble() < nextValue ? 0.0d : Math.abs(existing.getValueDouble() - nextValue);
                double plus = nextValue > existing.getValueDouble() ? Math.abs(nextValue - existing.getValueDouble()) : 0.0d;
                // Accumulate while still inside the same period; index 6 always accumulates
                if ((i == 1 && oldCal.get(Calendar.DAY_OF_MONTH) == newCal.get(Calendar.DAY_OF_MONTH))
                        || (i == 2 && oldCal.get(Calendar.WEEK_OF_YEAR) == newCal.get(Calendar.WEEK_OF_YEAR))
                        || ((i == 3 && oldCal.get(Calendar.MONTH) == newCal.get(Calendar.MONTH))
                        || ((i == 4 && oldCal.get(Calendar.YEAR) == newCal.get(Calendar.YEAR)) || i == 6))) {
                    // Index 0 never accumulates and holds only the latest change; the others add
                    // the change to their stored total while the day, week, month or year still
                    // matches. With a stored day total of minus 10, a same-day drop from 100 to 70
                    // leaves index 1 at 40; on a new day it restarts at 30.
                    minus += deltaMinus;
                    plus += deltaPlus;
                }
                cv.put("balance_delta_minus_" + (i + 1), Double.valueOf(minus));
                cv.put("balance_delta_plus_" + (i + 1), Double.valueOf(plus));
            }
        }
        return cv;
    }

    /**
     * Writes the descriptive and value columns for one balance of an account. An empty
     * balanceId falls back to the balance's own id, which, together with accountId, picks the
     * row. Color and deltas are not put here, so an update keeps color; deltas are derived later
     * in upsertBalance.
     */
    public static int saveBalance(Context context, int accountId, String balanceId, Balance balance) {
        ContentValues cv = new ContentValues();
        cv.put("balance_account_id", Integer.valueOf(accountId));
        if (TextUtils.isEmpty(balanceId)) {
            balanceId = balance.getBalanceId();
        }
        cv.put("balance_id", balanceId);
        cv.put("balance_name", balance.getName());
        cv.put("balance_update_time", Long.valueOf(balance.getUpdateTime()));
        // balance_status is written here but upsertBalance overwrites it with 0 on insert or 1 on
        // update, so the balance's own status never reaches the row.
        cv.put("balance_status", Integer.valueOf(balance.getStatus()));
        cv.put("balance_type", Integer.valueOf(balance.getType()));
        cv.put("balance_value_double", Double.valueOf(balance.getValueDouble()));
        cv.put("balance_value_string", balance.getValueString());
        cv.put("balance_units", balance.getUnits());
        cv.put("balance_units_orientation", Integer.valueOf(balance.getUnitsOrientation()));
        cv.put("balance_format", balance.getFormat());
        cv.put("balance_fractional", Integer.valueOf(balance.isFractional() ? 1 : 0));
        return upsertBalance(context, accountId, balanceId, cv);
    }

    /**
     * Direct callers must put balance_type for the insert path, balance_value_double whenever the
     * type involved is 0, and balance_update_time when updating a stored type-0 row, because these
     * are unboxed and a missing key throws NullPointerException. Returns the row's _id in both
     * paths.
     */
    public static int upsertBalance(Context context, int accountId, String balanceId, ContentValues values) {
        Cursor cursor = context.getContentResolver().query(BalanceContract.BalancesColumns.CONTENT_URI,
                null, "balance_id = ? AND balance_account_id = ?",
                new String[]{String.valueOf(balanceId), String.valueOf(accountId)}, null);
        try {
            // A null cursor is handled like no match, so the row is inserted.
            if (cursor == null || !cursor.moveToFirst()) {
                values.put("balance_status", Integer.valueOf(0));
                // The new _id is parsed from the last path segment of the URI returned by insert.
                int id = Integer.parseInt(context.getContentResolver()
                        .insert(BalanceContract.BalancesColumns.CONTENT_URI, values)
                        .getLastPathSegment());
                // The flag is true for an empty balance: type 0 whose value is 0.0, or type 1
                // whose string value is null or empty; && binds tighter than ||, so the two cases
                // are tested separately.
                AccountsDbController.setFirstFreeBalance(context, accountId, id,
                        values.getAsInteger("balance_type").intValue() == 0 &&
                                 values.getAsDouble("balance_value_double") == 0.0d ||
                                (values.getAsInteger("balance_type").intValue() == 1 && TextUtils.isEmpty(values.getAsString("balance_value_string"))));
                return id;
            }
            // The stored row's type, not the incoming one, decides whether deltas are recomputed,
            // and the deltas start from the stored value and update time.
            Balance balance = fromCursor(cursor);
            int id = CursorUtils.getInt(cursor, "_id");
            if (balance.getType() == 0) {
                // putAll adds the fourteen delta columns to the same values, so the update below
                // writes data and deltas in one call.
                values.putAll(buildDeltaValues(balance, values.getAsDouble("balance_value_double"),
                        values.getAsLong("balance_update_time")));
            }
            values.put("balance_status", Integer.valueOf(1));
            context.getContentResolver().update(BalanceContract.BalancesColumns.CONTENT_URI, values,
                    "balance_id= ? AND balance_account_id= ?",
                    new String[]{String.valueOf(balanceId), String.valueOf(accountId)});
            return id;
        } finally {
            CursorUtils.close(cursor);
        }
    }

    /**
     * Returns the balance's own balance_id when it has one and leaves indexes alone. Otherwise it
     * numbers balances per units string using indexes, which the caller keeps across calls: for
     * units MB an absent entry gives MB1 and stores 1, and the next call gives MB2.
     */
    public static String generateBalanceId(Map<String, Integer> indexes, Balance balance) {
        if (!TextUtils.isEmpty(balance.getBalanceId())) {
            return balance.getBalanceId();
        }
        Integer index = indexes.get(balance.getUnits());
        if (index == null) {
            index = Integer.valueOf(0);
        }
        int next = index.intValue() + 1;
        String id = balance.getUnits() + next;
        indexes.put(balance.getUnits(), Integer.valueOf(next));
        return id;
    }
}
