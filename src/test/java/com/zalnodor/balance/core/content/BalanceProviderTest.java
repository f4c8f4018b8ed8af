package com.zalnodor.balance.core.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zalnodor.balance.core.content.BalanceContract.AccountsColumns;
import com.zalnodor.balance.core.content.BalanceContract.BalancesColumns;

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
        long balanceId = ContentUris.parseId(resolver.insert(BalancesColumns.CONTENT_URI, balance));

        ContentValues account = new ContentValues();
        account.put(AccountsColumns.ACCOUNT_NAME, "Home");
        account.put(AccountsColumns.ACCOUNT_BALANCE_ + 0, balanceId);
        Uri uri = resolver.insert(AccountsColumns.CONTENT_URI, account);

        try (Cursor c = resolver.query(AccountsColumns.CONTENT_URI_WITH_BALANCES, null, "accounts._id = ?",
                new String[] {uri.getLastPathSegment()}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Home", c.getString(c.getColumnIndexOrThrow(AccountsColumns.ACCOUNT_NAME)));
            assertEquals("Main", c.getString(c.getColumnIndexOrThrow(BalancesColumns.BALANCE_NAME + 0)));
            assertEquals(12.5, c.getDouble(c.getColumnIndexOrThrow(BalancesColumns.BALANCE_VALUE_DOUBLE + 0)), 0);
        }
    }
}
