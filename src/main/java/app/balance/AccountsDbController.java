/*
 * Stores, reads and schedules balance-checking accounts through the Android content resolver,
 * using the accounts URI for plain rows and the with-balances URI when balance columns are needed.
 * Refresh results flow in through saveRefreshResult, which routes to upsertAccount or
 * upsertSubAccount and then writes balances and properties through the repository classes. Status
 * 102 acts as a hidden marker: deleteAccount sets it on child accounts instead of removing their
 * rows, and the active queries and counts filter it out. Next-refresh times come from
 * calculateNextUpdateTime, which mixes a fixed interval, an hour-of-day bitmask and an optional
 * extra delay.
 */
package app.balance;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.accounts.backup.LicenseUtils;
import com.zalnodor.balance.core.content.BalanceContract;
import com.zalnodor.balance.core.content.BalanceDatabase;
import app.db.CursorUtils;
import model.Account2;
import model.Balance;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AccountsDbController {
    private static final String TAG = "AccountsDbController";
    /**
     * Eleven balance slots, columns account_balance_0 through account_balance_10;
     * setFirstFreeBalance, readAccount and saveBalances all iterate over this same range.
     */
    private static final int BALANCE_INDEXES_COUNT = 11;

    /**
     * Scans the slots in index order and stops at the first null one. With onlyFirst it writes
     * only when that slot is 0. Example: slots 0 and 1 filled and 2 null gives a write to
     * account_balance_2 when onlyFirst is false, and false when it is true. A missing row or no
     * free slot also gives false.
     */
    public static boolean setFirstFreeBalance(Context context, int accountId, int balance, boolean onlyFirst) {
        Cursor accountCursor = AccountsDbController.queryAccountCursor(context, accountId);
        try {
            if (accountCursor.moveToFirst()) {
                for (int i = 0; i < BALANCE_INDEXES_COUNT; i++) {
                    if (CursorUtils.isNull(accountCursor, "account_balance_" + i)) {
                        if (i == 0 || !onlyFirst) {
                            ContentValues values = new ContentValues();
                            values.put("account_balance_" + i, balance);
                            // Goes through upsertAccount, so the single-column change is an update
                            // of the existing row.
                            AccountsDbController.upsertAccount(context, accountId, values);
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            }
        } finally {
            CursorUtils.close(accountCursor);
        }
        return false;
    }

    /**
     * Returns the id of the row written. An existing id is updated in place. Otherwise a new row
     * is inserted, and its id comes from the last segment of the returned URI, because the
     * requested id is never put into the values.
     */
    public static int upsertAccount(Context context, int accountId, ContentValues values) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(BalanceContract.AccountsColumns.CONTENT_URI, new String[]{"_id"}, "_id= ?", new String[]{String.valueOf(accountId)}, null);
        try {
            if (cursor.moveToFirst()) {
                resolver.update(BalanceContract.AccountsColumns.CONTENT_URI, values, "_id= ?", new String[]{String.valueOf(accountId)});
                return accountId;
            } else {
                // New rows default to status 0 unless the caller supplied one; the caller's
                // ContentValues object is modified here.
                if (!values.containsKey("account_status")) {
                    values.put("account_status", 0);
                }
                // Places the new row after the current last row of its group. Example: if group 3
                // has a maximum order index of 4, the new row gets 5. When the values carry no
                // group, group 1's maximum is used.
                values.put("account_order_index", 1 + getMaxOrderIndex(context, values.containsKey("account_group") ? (Integer) values.get("account_group") : 1));

                Uri uri = resolver.insert(BalanceContract.AccountsColumns.CONTENT_URI, values);
                return Integer.parseInt(uri.getLastPathSegment());
            }
        } finally {
            CursorUtils.close(cursor);
        }
    }

    /**
     * Builds a full row from the model and upserts it under the model's id. The password is stored
     * through LicenseUtils.encodeText, which readAccount reverses with decodeText.
     */
    public static int insertAccount(Context context, Account2 account) {
        ContentValues values = new ContentValues();
        values.put("account_provider_type", account.getProviderType());
        values.put("account_login", account.getLogin());
        values.put("account_password", LicenseUtils.encodeText(account.getPassword()));
        values.put("account_status", account.getStatus());
        values.put("account_refresh_interval_1", account.getRefreshInterval1());
        values.put("account_refresh_interval_2", account.getRefreshInterval2());
        values.put("account_refresh_interval_3", account.getRefreshInterval3());
        values.put("account_refresh_interval_4", account.getRefreshInterval4());
        values.put("account_update_network_status", account.getUpdateNetworkStatus());
        values.put("account_name", account.getName());
        values.put("account_parent_account_id", account.getParentAccountId());
        values.put("account_sub_account_id", account.getSubAccountId());
        values.put("account_group", account.getGroup());
        values.put("account_icon_id", account.getIconId());
        // With thisRefresh 0 the interval is counted from the real update time, which
        // calculateNextUpdateTime sets to now on the model when it is null.
        values.put("account_next_update_time", getNextUpdateTime(account, 0));
        return upsertAccount(context, account.getId(), values);
    }

    /**
     * Persists one refresh outcome. It writes the account or sub-account row first, then the
     * balances under the returned id, then marks older balances stale if asked, and finally writes
     * the properties. The id returned is the row that was actually written, which for a
     * sub-account differs from account.getId().
     */
    public static int saveRefreshResult(Context context, Account2 account, boolean cleanBalances) {
        ContentValues values = new ContentValues();
        values.put("account_update_time", account.getUpdateTime());
        long now = System.currentTimeMillis();
        // Any status other than 200 is stored as-is and stamps the real update time. A 200 is
        // stored as 1, does not stamp the real update time, and forces cleanBalances off, so no
        // stale marking happens.
        if (account.getStatus() != 200) {
            values.put("account_status", account.getStatus());
            values.put("account_real_update_time", now);
        } else {
            values.put("account_status", 1);
            cleanBalances = false;
        }

        if (account.hasErrorMessage()) {
            values.put("account_error_message", account.getErrorMessage());
        } else {
            // The error column is explicitly nulled so an old message does not survive a refresh
            // that reports none.
            values.put("account_error_message", (String) null);
        }

        values.put("account_tarif_plan", account.getTarifPlan());
        values.put("account_sub_account_id", account.getSubAccountId());

        int accountId;
        // Sub-accounts are matched by parent id and sub id rather than by their own id, and their
        // next update time is not recomputed here.
        if (isSubAccount(account)) {
            values.put("account_group", account.getGroup());
            accountId = upsertSubAccount(context, account.getParentAccountId(), account.getSubAccountId(), values);
        } else {
            // Uses now as the last refresh, so the fixed interval is counted from this save.
            values.put("account_next_update_time", getNextUpdateTime(account, now));
            accountId = upsertAccount(context, account.getId(), values);
        }

        // One map shared across the loop lets generateBalanceId tell apart balances within this
        // single save; it starts empty on every call.
        HashMap<String, Integer> ids = new HashMap<>();
        for (Balance balance : account.getBalances()) {
            // Every balance from this call is stamped with the same now that markBalancesStale
            // later compares against.
            balance.setUpdateTime(now);
            BalanceRepository.saveBalance(context, accountId, BalanceRepository.generateBalanceId(ids, balance), balance);
        }

        if (cleanBalances) {
            // The comparison is a strict less-than against the same now, so only balance rows
            // older than this save's stamp get flagged.
            markBalancesStale(context, accountId, now);
        }

        Map<String, String> properties = account.getProperties();
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            PropertyRepository.setValue(context, accountId, entry.getKey(), entry.getValue());
        }
        return accountId;
    }

    /**
     * Finds the child row by parent id and sub id. An existing row is updated and a missing one is
     * inserted. The caller's ContentValues is changed in both branches. On insert it must contain
     * account_group, because that value is unboxed to compute the order index.
     */
    public static int upsertSubAccount(Context context, int parentId, String subAccountId, ContentValues initialValues) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(BalanceContract.AccountsColumns.CONTENT_URI,
                new String[]{"_id", "account_status"},
                "account_parent_account_id= ? AND account_sub_account_id= ?",
                new String[]{String.valueOf(parentId), subAccountId}, null);
        int accountId;
        try {
            if (cursor.moveToFirst()) {
                accountId = CursorUtils.getInt(cursor, "_id");
                // A child already hidden with status 102 keeps that status, so a refresh does not
                // bring back a sub-account the user removed.
                if (CursorUtils.getInt(cursor, "account_status") == 102) {
                    initialValues.remove("account_status");
                }
                // An existing row keeps its own group; the group from the refresh is only used
                // when the row is first created.
                initialValues.remove("account_group");
                resolver.update(BalanceContract.AccountsColumns.CONTENT_URI, initialValues, "_id= ?", new String[]{String.valueOf(accountId)});
            } else {
                Account2 parentAccount = getAccount(context, parentId);
                initialValues.put("account_parent_account_id", parentId);
                initialValues.put("account_provider_type", parentAccount.getProviderType());
                // A new child inherits the parent's provider type and is named after the parent
                // with an appended asterisk, e.g. parent "Home" gives "Home*".
                initialValues.put("account_name", parentAccount.getName() + "*");
                initialValues.put("account_order_index", 1 + getMaxOrderIndex(context, (int) initialValues.get("account_group")));
                Uri uri = resolver.insert(BalanceContract.AccountsColumns.CONTENT_URI, initialValues);
                accountId = Integer.parseInt(uri.getLastPathSegment());
            }
            return accountId;
        } finally {
            CursorUtils.close(cursor);
        }
    }

    /**
     * Returns the earliest of up to three candidate times plus 5000 ms, or falls back to the
     * stored next time, or returns 0. Intervals 1 and 2 are in seconds, converted to milliseconds.
     * Interval 4 is an hour bitmask, where bit i means hour i. As a side effect, a null real
     * update time on the model is set to now.
     */
    public static long calculateNextUpdateTime(Account2 account, long lastRefresh, boolean considerAuxDelay) {
        long earliestUpdate = Long.MAX_VALUE;
        boolean nextDailyUpdateFound = false;

        if (account.getRealUpdateTime() == null) {
            account.setRealUpdateTime(System.currentTimeMillis());
        }

        // static interval
        if (account.getRefreshInterval1() != -1) {
            // Example: lastRefresh 0, real update time T and interval 3600 give T + 3,600,000. The
            // final result is then T + 3,605,000, unless the stored next time is earlier and still
            // in the future. A value of -1 disables this candidate.
            earliestUpdate = (lastRefresh > 0 ? lastRefresh : account.getRealUpdateTime()) + account.getRefreshInterval1() * 1000;
        }

        // specific hours
        if (account.getRefreshInterval4() != 0) {
            int hoursMask = account.getRefreshInterval4();
            Calendar nextDailyUpdateCalendar = Calendar.getInstance();
            nextDailyUpdateCalendar.setTimeInMillis(System.currentTimeMillis());
            int currentHour = nextDailyUpdateCalendar.get(Calendar.HOUR_OF_DAY);
            // The labeled block lets the first loop jump past the second loop once an hour later
            // today is found.
            search_in_day:
            {
                // First searches the hours after the current one today. Example: bits 8 and 20 set
                // at 14:xx give 20:00 today.
                for (int i = currentHour + 1; i < 24; i++) {
                    if ((hoursMask & (1 << i)) != 0) {
                        nextDailyUpdateFound = true;
                        nextDailyUpdateCalendar.set(Calendar.HOUR_OF_DAY, i);
                        break search_in_day;
                    }
                }
                search_in_new_day:
                for (int i = 0; i <= currentHour; i++) {
                    if ((hoursMask & (1 << i)) != 0) {
                        nextDailyUpdateFound = true;
                        nextDailyUpdateCalendar.set(Calendar.HOUR_OF_DAY, i);
                        nextDailyUpdateCalendar.add(Calendar.DATE, 1);
                        break search_in_new_day;
                    }
                }
            }

            if (nextDailyUpdateFound) {
                // Minutes and seconds are zeroed so the slot starts on the hour; the date and hour
                // were already adjusted above.
                nextDailyUpdateCalendar.set(Calendar.MINUTE, 0);
                nextDailyUpdateCalendar.set(Calendar.SECOND, 0);
                earliestUpdate = Math.min(earliestUpdate, nextDailyUpdateCalendar.getTimeInMillis());
            }
        }

        // The extra delay only counts when the caller asks for it (scheduleNextUpdates does,
        // getNextUpdateTime does not), and it is measured from the current time.
        if (considerAuxDelay && account.getRefreshInterval2() > 0) {
            earliestUpdate = Math.min(earliestUpdate, System.currentTimeMillis() + account.getRefreshInterval2() * 1000);
        }

        // calculate result
        long nextUpdateTime;
        if (earliestUpdate < Long.MAX_VALUE) {
            nextUpdateTime = earliestUpdate + 5000L;
            // A stored next time that is still pending wins if it is earlier, so recalculating
            // never pushes an already-scheduled refresh later.
            if ((account.getNextUpdateTime() != null) && (account.getNextUpdateTime() >= System.currentTimeMillis())) {
                nextUpdateTime = Math.min(nextUpdateTime, account.getNextUpdateTime());
            }
        } else if (account.getNextUpdateTime() != null && account.getNextUpdateTime() > System.currentTimeMillis()) {
            nextUpdateTime = account.getNextUpdateTime();
        } else {
            // 0 means no schedule: there is no candidate and the stored time is missing or already
            // past.
            nextUpdateTime = 0;
        }
        return nextUpdateTime;
    }

    /**
     * Sets balance status 2 on this account's balances older than now; clearBalances deletes
     * exactly that status later.
     */
    private static void markBalancesStale(Context context, int accountId, long now) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("balance_status", 2);
        context.getContentResolver().update(BalanceContract.BalancesColumns.CONTENT_URI, contentValues,
                "balance_account_id= ? AND balance_update_time< ?",
                new String[]{String.valueOf(accountId), String.valueOf(now)});
    }

    /**
     * Does nothing for an unknown id. A child account is only set to status 102 and keeps its row
     * and data. A top-level account is removed together with all its children and their balances,
     * properties and notifications.
     */
    public static void deleteAccount(Context context, int accountId) {
        Account2 account = getAccount(context, accountId);
        if (account != null) {
            if (account.getParentAccountId() > 0) {
                AccountsDbController.setAccountStatus(context, accountId, 102);
            } else {
                // Ids are collected before the delete because the rows are gone afterwards. The
                // query has no status filter, so children already hidden with status 102 are
                // cleaned up as well.
                List<Integer> accounts = queryAccountAndSubIds(context, accountId);
                // delete sub accounts, too
                context.getContentResolver().delete(BalanceContract.AccountsColumns.CONTENT_URI,
                        "_id= ? OR account_parent_account_id= ?", new String[]{String.valueOf(accountId), String.valueOf(accountId)});
                for (int id : accounts) {
                    BalanceRepository.deleteByAccount(context, id);
                    PropertyRepository.deleteByAccount(context, id);
                    NotificationRepository.deleteByAccount(context, id);
                }
            }
        }
    }

    /**
     * Returns which of the given provider types are used by at least one non-hidden account. The
     * order of the result follows the HashSet, not the query's sort order. On an exception the
     * error is logged and an empty list is returned, because the set is copied into the list only
     * after the loop finishes.
     */
    public static List<String> filterUsedProviderIds(Context context, List<String> providerIds) {
        List<String> usedList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String whereClause = "account_provider_type IN " + BalanceDatabase.buildInClause(providerIds) + " AND account_status<>102";
            cursor = context.getContentResolver().query(BalanceContract.AccountsColumns.CONTENT_URI, new String[]{"account_provider_type"}, whereClause, null, "account_provider_type");
            if (cursor != null) {

                Set<String> providersSet = new HashSet<>();
                cursor.moveToFirst();
                // On an empty cursor isAfterLast is already true after moveToFirst, so the loop
                // does not run.
                while (!cursor.isAfterLast()) {
                    providersSet.add(CursorUtils.getString(cursor, "account_provider_type"));
                    cursor.moveToNext();
                }
                usedList.addAll(providersSet);
            }
        } catch (Exception ex) {
            Log.e(TAG, "filterUsedProvidersIds: ", ex);
        } finally {
            CursorUtils.close(cursor);
        }

        return usedList;
    }

    /**
     * Returns null when the cursor is null or has no row; otherwise the model is fully loaded by
     * readAccount, including the extra repository queries.
     */
    public static Account2 getAccount(Context context, int accountId) {
        Cursor accountCursor = AccountsDbController.queryAccountCursor(context, accountId);
        if (accountCursor != null && accountCursor.moveToFirst()) {
            try {
                return readAccount(context, accountCursor);
            } finally {
                CursorUtils.close(accountCursor);
            }
        }
        return null;
    }

    /**
     * Returns an open cursor that the caller must close. The id filter is qualified with the
     * accounts table name because this URI includes balance data alongside the account columns.
     */
    public static Cursor queryAccountCursor(Context context, int accountId) {
        return context.getContentResolver().query(BalanceContract.AccountsColumns.CONTENT_URI_WITH_BALANCES,
                null,
                "accounts._id = ?",
                new String[]{String.valueOf(accountId)}, null);
    }

    /**
     * Reads the cursor's current row without moving it. It also runs two more queries for stored
     * balances and properties, so calling it inside a row loop costs two queries per row.
     */
    public static Account2 readAccount(Context context, Cursor cursor) {
        Account2 account = new Account2();
        account.setId(CursorUtils.getInt(cursor, "_id"));
        account.setProviderType(CursorUtils.getString(cursor, "account_provider_type"));
        account.setLogin(CursorUtils.getString(cursor, "account_login"));
        account.setPassword(LicenseUtils.decodeText(CursorUtils.getString(cursor, "account_password")));

        account.setStatus(CursorUtils.getInt(cursor, "account_status"));
        account.setRefreshInterval1(CursorUtils.getInt(cursor, "account_refresh_interval_1"));
        account.setRefreshInterval2(CursorUtils.getInt(cursor, "account_refresh_interval_2"));
        account.setRefreshInterval3(CursorUtils.getInt(cursor, "account_refresh_interval_3"));
        account.setRefreshInterval4(CursorUtils.getInt(cursor, "account_refresh_interval_4"));
        account.setUpdateNetworkStatus(CursorUtils.getInt(cursor, "account_update_network_status"));
        account.setParentAccountId(CursorUtils.getInt(cursor, "account_parent_account_id"));
        account.setSubAccountId(CursorUtils.getString(cursor, "account_sub_account_id"));
        account.setGroup(CursorUtils.getInt(cursor, "account_group"));
        account.setIconId(CursorUtils.getString(cursor, "account_icon_id"));

        // display info
        account.setName(CursorUtils.getString(cursor, "account_name"));
        account.setTarifPlan(CursorUtils.getString(cursor, "account_tarif_plan"));
        account.setUpdateTime(CursorUtils.getLong(cursor, "account_update_time"));
        account.setRealUpdateTime(CursorUtils.getLong(cursor, "account_real_update_time"));
        account.setNextUpdateTime(CursorUtils.getLong(cursor, "account_next_update_time"));
        account.setOrderIndex(CursorUtils.getInt(cursor, "account_order_index"));
        account.setErrorMessage(CursorUtils.getString(cursor, "account_error_message"));

        List<Balance> balanceList = new ArrayList<>();

        // Each of the eleven suffixes 0..10 yields one balance from the suffixed columns; slots
        // where fromCursorWithSuffix gives null are skipped, so the list can be shorter than
        // eleven.
        for (int i = 0; i <= BALANCE_INDEXES_COUNT - 1; i++) {
            Balance balance = BalanceRepository.fromCursorWithSuffix(cursor, i + "");
            if (balance != null) {
                balanceList.add(balance);
            }
        }

        account.setBalances(balanceList);
        account.setStoredBalances(BalanceRepository.getBalancesForAccount(context, account.getId()));
        account.setProperties(PropertyRepository.getPropertiesMap(context, account.getId()));

        // This column is only present in some projections, so it is read only when the cursor
        // contains it.
        if (cursor.getColumnIndex("repository_parent_id") != -1) {
            account.setRepositoryParentId(CursorUtils.getString(cursor, "repository_parent_id"));
        }

        return account;
    }

    /**
     * Open cursor over all non-hidden accounts in display order; the caller must close it.
     */
    public static Cursor queryActiveAccountsCursor(Context context) {
        return context.getContentResolver().query(BalanceContract.AccountsColumns.CONTENT_URI_WITH_BALANCES,
                null,
                "account_status<>102",
                null,
                "account_order_index");
    }

    /**
     * Builds lightweight models with only id, provider, status and display fields. Balances,
     * properties and credentials are not loaded here, unlike readAccount.
     */
    public static List<Account2> getAccountList(Context context) {
        Cursor cursor = queryActiveAccountsCursor(context);
        List<Account2> list = new ArrayList<>();
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Account2 account = new Account2();
                account.setId(CursorUtils.getInt(cursor, "_id"));
                account.setProviderType(CursorUtils.getString(cursor, "account_provider_type"));
                account.setStatus(CursorUtils.getInt(cursor, "account_status"));

                // display info
                account.setName(CursorUtils.getString(cursor, "account_name"));
                account.setTarifPlan(CursorUtils.getString(cursor, "account_tarif_plan"));
                account.setUpdateTime(CursorUtils.getLong(cursor, "account_update_time"));
                // icon id
                account.setIconId(CursorUtils.getString(cursor, "account_icon_id"));
                list.add(account);
                cursor.moveToNext();
            }
        } finally {
            CursorUtils.close(cursor);
        }
        return list;
    }

    /**
     * Open cursor of a group's non-hidden accounts in display order; the caller must close it.
     */
    public static Cursor queryAccountsByGroup(Context context, int group) {
        String whereClause = "account_status<>102";
        whereClause += " AND account_group= ?";
        return context.getContentResolver().query(BalanceContract.AccountsColumns.CONTENT_URI_WITH_BALANCES,
                null,
                whereClause,
                new String[]{String.valueOf(group)},
                "account_order_index");
    }

    /**
     * Query account and its sub accounts
     *
     * @param context   Context
     * @param accountId Parent account id
     * @return ids of the account and its sub accounts
     */

    private static List<Integer> queryAccountAndSubIds(Context context, int accountId) {
        Cursor cursor = context.getContentResolver().query(BalanceContract.AccountsColumns.CONTENT_URI,
                null,
                "_id= ? OR " +
                        "account_parent_account_id= ?",
                new String[]{String.valueOf(accountId), String.valueOf(accountId)}, null);
        List<Integer> list = new ArrayList<>();
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(CursorUtils.getInt(cursor, "_id"));
                cursor.moveToNext();
            }
        } finally {
            CursorUtils.close(cursor);
        }
        return list;
    }


    /**
     * Maps a child to its parent id. A top-level account or an unknown id is returned unchanged.
     */
    public static int getParentAccountId(Context context, int accountId) {
        Account2 account = getAccount(context, accountId);
        if (account != null) {
            accountId = account.getParentAccountId() > 0 ? account.getParentAccountId() : accountId;
        }
        return accountId;
    }

    /**
     * Returns the account and its children in display order, excluding hidden rows, unlike
     * queryAccountAndSubIds. The id is written into the selection as an int, so no selection
     * arguments are needed.
     */
    public static List<Integer> getAccountIdsWithSubs(Context context, int accountId) {
        List<Integer> ids = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(BalanceContract.AccountsColumns.CONTENT_URI,
                null,
                "(_id=" + accountId + " OR " +
                        "account_parent_account_id=" + accountId + ") AND " +
                        "account_status<>102", null, "account_order_index");
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ids.add(CursorUtils.getInt(cursor, "_id"));
                cursor.moveToNext();
            }
        } finally {
            CursorUtils.close(cursor);
        }
        return ids;
    }

    /**
     * Deletes only the balances that markBalancesStale flagged with status 2 for this account.
     */
    public static void clearBalances(Context context, int accountId) {
        final int STALE_BALANCE_STATUS = 2;

        context.getContentResolver().delete(BalanceContract.BalancesColumns.CONTENT_URI,
                "balance_account_id= ? AND " +
                        "balance_status= ?",
                new String[]{String.valueOf(accountId), String.valueOf(STALE_BALANCE_STATUS)});
    }

    /**
     * Writes the list into slots in order. Entries beyond eleven are ignored, and slots beyond the
     * list's length keep their stored values. Because it goes through upsertAccount, an unknown id
     * creates a new row.
     */
    public static void saveBalances(Context context, int accountId, List<Integer> balanceList) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < balanceList.size() && i < BALANCE_INDEXES_COUNT; i++) {
            values.put("account_balance_" + i, balanceList.get(i));
        }
        upsertAccount(context, accountId, values);
    }

    public static void updateAccountStatus(Context context, int accountId, int newStatus, String message, long nextUpdateTime) {
        ContentValues values = new ContentValues();
        values.put("account_status", newStatus);
        // A null message is written as well, so it clears any stored error.
        values.put("account_error_message", message);
        // A time of zero or less keeps the stored next update time.
        if (nextUpdateTime > 0) {
            values.put("account_next_update_time", nextUpdateTime);
        }
        // The real update time is stamped only when a message accompanies the status change.
        if (message != null) {
            values.put("account_real_update_time", System.currentTimeMillis());
        }
        // Only an existing row changes: a status for a deleted account inserts nothing.
        context.getContentResolver().update(BalanceContract.AccountsColumns.CONTENT_URI, values, "_id= ?", new String[]{String.valueOf(accountId)});
    }

    /**
     * Visits the non-hidden accounts whose interval 2 is not -1 and whose status is not 104. If
     * interval 2 is positive, the next time is recomputed with the extra delay. If it is 0, the
     * status is set to defaultStatus instead. Each row is written with its own update call.
     */
    public static void scheduleNextUpdates(Context context, int defaultStatus) {
        Cursor cursor = context.getContentResolver().query(BalanceContract.AccountsColumns.CONTENT_URI,
                null,
                "account_status<>102 AND " +
                        "account_refresh_interval_2>-1 AND account_status NOT IN (104,102)", null,
                "account_order_index");
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // readAccount leaves the cursor on the current row, so the interval can be read
                // from the same row afterwards.
                Account2 account = AccountsDbController.readAccount(context, cursor);
                ContentValues values = new ContentValues();
                if (CursorUtils.getInt(cursor, "account_refresh_interval_2") > 0) {
                    values.put("account_next_update_time", calculateNextUpdateTime(account, 0, true));
                } else {
                    values.put("account_status", defaultStatus);
                }
                context.getContentResolver().update(BalanceContract.AccountsColumns.CONTENT_URI, values, "_id= ?", new String[]{String.valueOf(account.getId())});
                cursor.moveToNext();
            }
        } finally {
            CursorUtils.close(cursor);
        }
    }

    /**
     * Because + binds tighter than ?:, the true branch is only the interval-1 test. The group
     * filter and the 104/102 exclusion belong to the false branch alone, and a group below 1 there
     * means all groups.
     */
    public static void setStatusForRefreshable(Context context, boolean autoSchedule, int status, int group) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("account_status", status);
        String updateWhere = autoSchedule ?
                "account_refresh_interval_1 > 0"
                :
                "account_refresh_interval_1 = -1"
                        +
                        (group >= 1 ? " AND account_group = " + group : "")
                        + " AND account_status NOT IN (104,102)";
        context.getContentResolver().update(BalanceContract.AccountsColumns.CONTENT_URI, contentValues, updateWhere, null);
    }

    /**
     * Sets the status and clears the error on accounts whose last real update is older than the
     * threshold, skipping statuses 104 and 102. Unless allAccounts is true, only accounts with a
     * positive fixed interval are matched. A group of 1 or more narrows the update to that group.
     */
    public static void setStatusForStale(Context context, long updateTimeThreshold, boolean allAccounts, int status, int group) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("account_status", status);
        contentValues.put("account_error_message", (String) null);
        String updateWhere = (allAccounts ? "" : "account_refresh_interval_1 > 0 AND ")
                + (group >= 1 ? "account_group = " + group + " AND " : "")
                + "account_real_update_time < " + updateTimeThreshold
                + " AND account_status NOT IN (104,102)";
        context.getContentResolver().update(BalanceContract.AccountsColumns.CONTENT_URI, contentValues, updateWhere, null);
    }

    /**
     * Same calculation without the extra delay; it still sets the model's real update time to now
     * if that is null.
     */
    public static long getNextUpdateTime(Account2 account, long thisRefresh) {
        return calculateNextUpdateTime(account, thisRefresh, false);
    }

    /**
     * Counts every row not hidden with status 102, children included.
     */
    public static int countActiveAccounts(Context context) {
        return CursorUtils.queryAggregate(context, BalanceContract.AccountsColumns.CONTENT_URI, "count(*)", "account_status !=102");
    }

    /**
     * Counts rows whose status is exactly 100.
     */
    public static int countFailedAccounts(Context context) {
        return CursorUtils.queryAggregate(context, BalanceContract.AccountsColumns.CONTENT_URI, "count(*)", "account_status == 100");
    }

    /**
     * Highest order index within one group, used by both insert paths to append new rows.
     */
    public static int getMaxOrderIndex(Context context, int group) {
        return CursorUtils.queryAggregate(context, BalanceContract.AccountsColumns.CONTENT_URI, "max(account_order_index)", "account_group=" + group);
    }

    /**
     * A child with a non-empty sub id. For any account with a parent, exactly one of this method
     * and isChildWithoutSubId is true; for a top-level account both are false.
     */
    public static boolean isSubAccount(Account2 account) {
        return account.getParentAccountId() > 0 && !TextUtils.isEmpty(account.getSubAccountId());
    }

    public static boolean isChildWithoutSubId(Account2 account) {
        return account.getParentAccountId() > 0 && TextUtils.isEmpty(account.getSubAccountId());
    }

    /**
     * Because the message is null, the stored error is cleared and the real and next update times
     * are left unchanged.
     */
    public static void setAccountStatus(Context context, int accountId, int status) {
        updateAccountStatus(context, accountId, status, null, 0);
    }
}
