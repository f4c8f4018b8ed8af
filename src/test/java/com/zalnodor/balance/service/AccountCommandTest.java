/*
 * Checks that AccountActionRunnable runs a provider command's callback only when pro is enabled.
 * An account is stored through AccountsDbController and the "refill" command is run on the test
 * thread. Without pro, a toast is shown and no lastCommand property is written. With the
 * isProVersion preference set, the property records the command. The preference is removed after
 * each test.
 */
package com.zalnodor.balance.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.balance.AccountsDbController;
import app.balance.PropertyRepository;

import com.balance.by.R;

import model.Account2;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import site.StandInSite;

/** A provider command (externalCommands) runs its callback only with pro or a licence. */
@RunWith(RobolectricTestRunner.class)
public class AccountCommandTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Rule
    public final StandInSite site = new StandInSite();

    @After
    public void unpaid() {
        // The pro flag is removed after every test so pro does not carry over to other tests that
        // share the preferences.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("isProVersion").commit();
    }

    @Test
    public void aCommandNeedsProThenRunsItsCallback() throws Exception {
        Account2 account = new Account2();
        account.setProviderType("sample");
        account.setLogin("375291234567");
        account.setPassword("secret");
        int id = AccountsDbController.insertAccount(context, account);

        // run() is called directly, so the command runs synchronously on the test thread.
        new AccountActionRunnable(context, id, "refill").run();
        // The toast is shown through the main looper, so the looper must run before the toast text
        // can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.available_in_pro_version), ShadowToast.getTextOfLatestToast());
        // A null lastCommand shows the callback did not run without pro.
        assertNull(PropertyRepository.getValue(context, id, "lastCommand"));

        // commit() writes the flag synchronously, so the next run already sees pro.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isProVersion", true).commit();
        new AccountActionRunnable(context, id, "refill").run();
        assertEquals("refill", PropertyRepository.getValue(context, id, "lastCommand"));
    }
}
