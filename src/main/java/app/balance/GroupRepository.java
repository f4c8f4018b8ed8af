/*
 * Lists, saves and prunes account groups, each a row of _id and group_name. The list and map
 * readers both walk queryAll's cursor in _id order and close it. saveGroup updates when the id
 * exists and otherwise inserts, and ensureDefaultGroup relies on that insert path to create one
 * unnamed group in an empty table. deleteUnusedGroups removes groups that no accounts row points
 * at.
 */
package app.balance;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zalnodor.balance.core.content.BalanceContract;

import model.AccountGroup;
import app.db.CursorUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * SQL-backed repository for account groups.
 */
public final class GroupRepository {

    /**
     * Open cursor over all groups ordered by _id; the caller closes it.
     */
    public static Cursor queryAll(Context context) {
        return context.getContentResolver().query(BalanceContract.GroupsColumns.CONTENT_URI, null, null, null,
                "_id");
    }

    public static List<AccountGroup> getGroups(Context context) {
        Cursor cursor = queryAll(context);
        List<AccountGroup> result = new ArrayList<>();
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(new AccountGroup(CursorUtils.getInt(cursor, "_id"),
                        CursorUtils.getString(cursor, "group_name")));
                cursor.moveToNext();
            }
        } finally {
            CursorUtils.close(cursor);
        }
        return result;
    }

    /**
     * LinkedHashMap keeps the cursor's _id order, so iterating the map matches the order of
     * getGroups; keys are the group ids.
     */
    public static LinkedHashMap<Integer, AccountGroup> getGroupMap(Context context) {
        Cursor cursor = queryAll(context);
        LinkedHashMap<Integer, AccountGroup> result = new LinkedHashMap<>();
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int id = CursorUtils.getInt(cursor, "_id");
                result.put(id, new AccountGroup(id, CursorUtils.getString(cursor, "group_name")));
                cursor.moveToNext();
            }
        } finally {
            CursorUtils.close(cursor);
        }
        return result;
    }

    public static Cursor queryById(Context context, int groupId) {
        return context.getContentResolver().query(BalanceContract.GroupsColumns.CONTENT_URI, null,
                "_id = ?", new String[]{String.valueOf(groupId)}, null);
    }

    /**
     * Returns groupId when a row with that id was updated, otherwise the id the provider assigns
     * to the inserted group, parsed from the returned URI's last segment; the passed groupId is
     * not stored in that case.
     */
    public static int saveGroup(Context context, int groupId, String groupName) {
        ContentValues values = new ContentValues();
        values.put("group_name", groupName);
        Cursor cursor = queryById(context, groupId);
        try {
            if (cursor.moveToFirst()) {
                context.getContentResolver().update(BalanceContract.GroupsColumns.CONTENT_URI, values,
                        "_id = ?", new String[]{String.valueOf(groupId)});
                return groupId;
            }
            return Integer.parseInt(context.getContentResolver()
                    .insert(BalanceContract.GroupsColumns.CONTENT_URI, values)
                    .getLastPathSegment());
        } finally {
            CursorUtils.close(cursor);
        }
    }

    /**
     * Runs only on an empty table, so no row can have id -1 and saveGroup takes its insert path,
     * creating one group with an empty name.
     */
    public static void ensureDefaultGroup(Context context) {
        Cursor cursor = queryAll(context);
        try {
            if (cursor.getCount() == 0) {
                saveGroup(context, -1, "");
            }
        } finally {
            CursorUtils.close(cursor);
        }
    }

    /**
     * The subquery lists each account_group value from accounts once; every group whose _id is not
     * among them is deleted.
     */
    public static void deleteUnusedGroups(Context context) {
        context.getContentResolver().delete(BalanceContract.GroupsColumns.CONTENT_URI,
                "_id NOT IN (select account_group from accounts GROUP BY account_group)", null);
    }
}
