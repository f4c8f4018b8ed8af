/*
 * Loads and stores notification rules as rows of type, owner ids, three condition strings, an
 * action and three action data strings. Each row becomes an object created by RuleFactory from its
 * notification_type, filled from the columns and given its linked Balance through
 * BalanceRepository.getBalance, which runs one more query per row. The getters share readAll,
 * which drops rows that map to null and closes the cursor. Writes go through upsertNotification,
 * which inserts when no row has the given _id and updates it otherwise.
 */
package app.balance;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zalnodor.balance.core.content.BalanceContract;
import com.zalnodor.balance.core.content.BalanceDatabase;

import model.Notification2;
import app.notify.rules.RuleFactory;
import app.db.CursorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * SQL-backed repository for notification rows.
 */
public final class NotificationRepository {

    /**
     * Only active rows, those with notification_status 1, are returned, ordered by _ID. The
     * account id list is turned into an IN clause by BalanceDatabase.toInList and concatenated
     * into the selection rather than bound as arguments.
     */
    public static Cursor queryByAccountIds(Context context, List<Integer> accountIds) {
        return context.getContentResolver().query(BalanceContract.NotificationsColumns.CONTENT_URI,
                null, "notification_account_id IN " + BalanceDatabase.toInList(accountIds) + " AND notification_status=1", null, "_ID ASC");
    }

    public static Cursor queryByBalanceId(Context context, int balanceId) {
        return context.getContentResolver().query(BalanceContract.NotificationsColumns.CONTENT_URI,
                null, "notification_balance_id= ?", new String[]{String.valueOf(balanceId)}, "_ID ASC");
    }

    /**
     * Returns the first mapped row, or null when none has this _id.
     */
    public static Notification2 getById(Context context, int id) {
        Cursor cursor = context.getContentResolver().query(BalanceContract.NotificationsColumns.CONTENT_URI,
                null, "_id= ?", new String[]{String.valueOf(id)}, null);
        List<Notification2> result = readAll(context, cursor);
        return !result.isEmpty() ? result.get(0) : null;
    }

    public static List<Notification2> getByBalanceId(Context context, int balanceId) {
        return readAll(context, queryByBalanceId(context, balanceId));
    }

    public static List<Notification2> getByAccountIds(Context context, List<Integer> accountIds) {
        return readAll(context, queryByAccountIds(context, accountIds));
    }

    /**
     * Takes ownership of the cursor and closes it; the cursor must not be null, since moveToFirst
     * is called on it directly.
     */
    private static List<Notification2> readAll(Context context, Cursor cursor) {
        List<Notification2> result = new ArrayList<>();
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Notification2 notification = fromCursor(context, cursor);
                if (notification != null) {
                    result.add(notification);
                }
                cursor.moveToNext();
            }
        } finally {
            CursorUtils.close(cursor);
        }
        return result;
    }

    /**
     * Returns null for a null or empty cursor, otherwise maps the current row.
     * notification_balance_id holds a balance row's _id, and the Balance set here is null when
     * that row no longer exists.
     */
    public static Notification2 fromCursor(Context context, Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            return null;
        }
        Notification2 notification = RuleFactory.create(CursorUtils.getInt(cursor, "notification_type"));
        notification.setId(CursorUtils.getInt(cursor, "_id"));
        notification.setStatus(CursorUtils.getInt(cursor, "notification_status"));
        notification.setAccountId(CursorUtils.getInt(cursor, "notification_account_id"));
        notification.setBalanceId(CursorUtils.getInt(cursor, "notification_balance_id"));
        notification.setCondition1(CursorUtils.getString(cursor, "notification_condition_1"));
        notification.setCondition2(CursorUtils.getString(cursor, "notification_condition_2"));
        notification.setCondition3(CursorUtils.getString(cursor, "notification_condition_3"));
        notification.setAction(CursorUtils.getInt(cursor, "notification_action"));
        notification.setActionData1(CursorUtils.getString(cursor, "notification_action_data_1"));
        notification.setActionData2(CursorUtils.getString(cursor, "notification_action_data_2"));
        notification.setActionData3(CursorUtils.getString(cursor, "notification_action_data_3"));
        notification.setBalance(BalanceRepository.getBalance(context, notification.getBalanceId()));
        return notification;
    }

    /**
     * The notification's own id is not put in values: it only selects the row, and on insert the
     * provider assigns a new _id.
     */
    public static void saveNotification(Context context, Notification2 notification) {
        ContentValues values = new ContentValues();
        values.put("notification_type", Integer.valueOf(notification.getType()));
        values.put("notification_account_id", Integer.valueOf(notification.getAccountId()));
        values.put("notification_balance_id", Integer.valueOf(notification.getBalanceId()));
        values.put("notification_status", Integer.valueOf(notification.getStatus()));
        values.put("notification_condition_1", notification.getCondition1());
        values.put("notification_condition_2", notification.getCondition2());
        values.put("notification_condition_3", notification.getCondition3());
        values.put("notification_action", Integer.valueOf(notification.getAction()));
        values.put("notification_action_data_1", notification.getActionData1());
        values.put("notification_action_data_2", notification.getActionData2());
        values.put("notification_action_data_3", notification.getActionData3());
        upsertNotification(context, notification.getId(), values);
    }

    /**
     * Inserts when no row has this _id, else updates only the columns present in values.
     */
    public static void upsertNotification(Context context, int id, ContentValues values) {
        Cursor cursor = context.getContentResolver().query(BalanceContract.NotificationsColumns.CONTENT_URI,
                null, "_id= ?", new String[]{String.valueOf(id)}, null);
        try {
            if (!cursor.moveToFirst()) {
                context.getContentResolver().insert(BalanceContract.NotificationsColumns.CONTENT_URI, values);
            } else {
                context.getContentResolver().update(BalanceContract.NotificationsColumns.CONTENT_URI,
                        values, "_id= ?", new String[]{String.valueOf(id)});
            }
        } finally {
            CursorUtils.close(cursor);
        }
    }

    /**
     * Goes through upsertNotification, so for an existing row only notification_status changes.
     */
    public static void updateStatus(Context context, int id, int status) {
        ContentValues values = new ContentValues();
        values.put("notification_status", Integer.valueOf(status));
        upsertNotification(context, id, values);
    }

    /**
     * Removes every notification of the account, active or not.
     */
    public static void deleteByAccount(Context context, int accountId) {
        context.getContentResolver().delete(BalanceContract.NotificationsColumns.CONTENT_URI,
                "notification_account_id= ?",
                new String[]{String.valueOf(accountId)});
    }

    public static void deleteById(Context context, int id) {
        context.getContentResolver().delete(BalanceContract.NotificationsColumns.CONTENT_URI,
                "_id= ?", new String[]{String.valueOf(id)});
    }
}
