package com.zalnodor.balance.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.balance.AccountsDbController;
import app.balance.PropertyRepository;
import app.catalog.RepoUpdateCallback;
import app.catalog.RepoUpdater;

import com.balance.by.R;

import model.Account2;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import site.OperatorSite;

/** A provider command (externalCommands) runs its callback only with pro or a licence. */
@RunWith(RobolectricTestRunner.class)
public class AccountCommandTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @After
    public void unpaid() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("isProVersion").commit();
    }

    @Test
    public void aCommandNeedsProThenRunsItsCallback() throws Exception {
        OperatorSite site = new OperatorSite("stubs/server/site/accounts.txt", "stubs/server/site/repo");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(site.getPort()));
        try {
            new RepoUpdater().update2(context, new RepoUpdateCallback() {
                public void onStart() {
                }

                public void onProgress(int bytes) {
                }

                public void onResult(String contents, List<String> added, List<String> removed) {
                }

                public void onError() {
                }
            }, true);
        } finally {
            site.stop();
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        Account2 account = new Account2();
        account.setProviderType("sample");
        account.setLogin("375291234567");
        account.setPassword("secret");
        int id = AccountsDbController.insertAccount(context, account);

        new AccountActionRunnable(context, id, "refill").run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.available_in_pro_version), ShadowToast.getTextOfLatestToast());
        assertNull(PropertyRepository.getValue(context, id, "lastCommand"));

        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isProVersion", true).commit();
        new AccountActionRunnable(context, id, "refill").run();
        assertEquals("refill", PropertyRepository.getValue(context, id, "lastCommand"));
    }
}
