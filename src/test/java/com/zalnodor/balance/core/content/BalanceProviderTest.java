/*
 * Checks BalanceProvider through the app's ContentResolver with the URIs from BalanceContract. It
 * covers inserting a balance and an account that refers to it, and reading them back through the
 * joined accounts-with-balances URI in both its selection form and its item form. It also covers
 * looking up a repository entry by its string id and deleting a group by its item URI. The last
 * test calls BalanceDbHelper.onUpgrade on an in-memory database, as SQLiteOpenHelper would, to
 * check the upgraded accounts table.
 */
package com.zalnodor.balance.core.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.zalnodor.balance.core.content.BalanceContract.AccountsColumns;
import com.zalnodor.balance.core.content.BalanceContract.BalancesColumns;
import com.zalnodor.balance.core.content.BalanceContract.GroupsColumns;
import com.zalnodor.balance.core.content.BalanceContract.RepositoryColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BalanceProviderTest {

    @Test
    public void storesAnAccountAndReadsItBackWithItsBalance() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues balance = new ContentValues();
        balance.put(BalancesColumns.BALANCE_NAME, "Main");
        balance.put(BalancesColumns.BALANCE_VALUE_DOUBLE, 12.5);
        // The insert returns the new row's URI, and parseId reads its numeric id from the last
        // path segment.
        long balanceId = ContentUris.parseId(resolver.insert(BalancesColumns.CONTENT_URI, balance));

        ContentValues account = new ContentValues();
        account.put(AccountsColumns.ACCOUNT_NAME, "Home");
        // ACCOUNT_BALANCE_ + 0 names the account's first balance column, which holds the balance
        // row id and links the account to the balance.
        account.put(AccountsColumns.ACCOUNT_BALANCE_ + 0, balanceId);
        Uri uri = resolver.insert(AccountsColumns.CONTENT_URI, account);

        // In the joined result, balance columns carry the same slot suffix, so slot 0's name is
        // BALANCE_NAME + 0.
        try (Cursor c = resolver.query(AccountsColumns.CONTENT_URI_WITH_BALANCES, null, "accounts._id = ?",
                new String[] {uri.getLastPathSegment()}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Home", c.getString(c.getColumnIndexOrThrow(AccountsColumns.ACCOUNT_NAME)));
            assertEquals("Main", c.getString(c.getColumnIndexOrThrow(BalancesColumns.BALANCE_NAME + 0)));
            assertEquals(12.5, c.getDouble(c.getColumnIndexOrThrow(BalancesColumns.BALANCE_VALUE_DOUBLE + 0)), 0);
        }
        // Adding the account id to the joined URI selects the same row without a selection string.
        try (Cursor c = resolver.query(Uri.withAppendedPath(AccountsColumns.CONTENT_URI_WITH_BALANCES, uri.getLastPathSegment()), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Home", c.getString(c.getColumnIndexOrThrow(AccountsColumns.ACCOUNT_NAME)));
        }
    }

    @Test
    public void itemUrisReadARepositoryEntryByItsIdAndDeleteAGroup() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues entry = new ContentValues();
        entry.put(RepositoryColumns.REPOSITORY_ID, "life");
        resolver.insert(RepositoryColumns.CONTENT_URI, entry);
        // The repository item URI ends in the entry's string id ("life"), not a numeric _id.
        try (Cursor c = resolver.query(Uri.withAppendedPath(RepositoryColumns.CONTENT_URI, "life"), null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
        ContentValues group = new ContentValues();
        group.put("group_name", "Work");
        Uri uri = resolver.insert(GroupsColumns.CONTENT_URI, group);
        // delete returns the number of rows removed, here the single inserted group.
        assertEquals(1, resolver.delete(uri, null, null));
    }

    @Test
    public void aVersion4DatabaseUpgradesToTheCurrentAccountsTable() {
        // create(null) opens an empty in-memory database, so onUpgrade has to build the accounts
        // table from version 4 by itself.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        new BalanceDbHelper(RuntimeEnvironment.getApplication()).onUpgrade(db, 4, 11); // as SQLiteOpenHelper does on open
        // rawQuery throws if either column is missing, so a successful query with two columns
        // shows the upgrade added both.
        try (Cursor c = db.rawQuery("SELECT account_group, account_icon_id FROM accounts", null)) {
            assertEquals(2, c.getColumnCount());
        }
    }
}
