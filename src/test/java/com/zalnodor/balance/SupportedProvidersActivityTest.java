/*
 * Checks that the supported-providers page opened from the main screen's menu renders the saved
 * provider tree as HTML in a WebView. It also checks that tapping a provider link starts a new
 * account for that provider. Providers are saved through RepositoryQueries as a three-level tree.
 * The page is built from the intent the menu click started. The shared preferences are cleared
 * after each test so the stored provider choice does not carry over.
 */
package com.zalnodor.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import app.balance.RepositoryQueries;
import app.settings.AppSettings;
import app.settings.PrefsUtils;

import com.balance.by.R;

import model.Provider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The supported-providers page from the main screen's menu, built from the repository. */
@RunWith(RobolectricTestRunner.class)
public class SupportedProvidersActivityTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @org.junit.Rule
    public final MainScreens mainScreens = new MainScreens();

    /**
     * Every provider saved here is of type assets; parentId links it to its parent, and null makes
     * it a root entry.
     */
    private void save(String id, String parentId, String name) {
        Provider provider = new Provider();
        provider.setId(id);
        provider.setParentId(parentId);
        provider.setName(name);
        provider.setType(Provider.ProviderType.assets);
        RepositoryQueries.save(context, provider);
    }

    @After
    public void defaults() {
        // After the clear, the AppSettings singleton reloads from the now-empty preferences, so
        // its cached values match what is stored.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
        AppSettings.getInstance(context).loadPreferences(context);
    }

    @Test
    public void listsTheRepositoryAndATapOpensANewAccountForTheProvider() {
        // The tree has three levels: root "by", its child "by.mobile", and the leaf "sample" under
        // that child.
        save("by", null, "Belarus");
        save("by.mobile", "by", "Mobile");
        save("sample", "by.mobile", "Sample operator");
        // Onboarding, paywall and first-start dialog are marked as shown before the main screen is
        // built.
        PrefsUtils.markOnboardingShown(context);
        PrefsUtils.markPaywallShown(context);
        PrefsUtils.markFirstStartDialogShown(context);
        AccountsActivity main = mainScreens.track(Robolectric.buildActivity(AccountsActivity.class).setup()).get();
        shadowOf(main).clickMenuItem(R.id.providersMenuItem);
        // The page is built from the exact intent the menu click started, so any extras that click
        // adds reach it.
        Intent started = shadowOf(main).getNextStartedActivity();
        SupportedProvidersActivity page = Robolectric.buildActivity(SupportedProvidersActivity.class, started).setup().get();

        WebView webView = page.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);
        // The root appears uppercased as an h2, the middle level as a bold h3 ending in a colon,
        // and the leaf as a link whose href is "balance:" followed by its id.
        assertEquals("<h2><b>BELARUS</b></h2><h3><b>Mobile</b>:</h3><a href=\"balance:sample\">Sample operator</a>.<br>",
                shadow.getLastLoadData().data);
        // The client returns true, so it handles the balance: link itself instead of letting the
        // WebView load it.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "balance:sample"));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(NewAccountActivity.class.getName(), opened.getComponent().getClassName());
        // The tapped provider id is stored under the accountProvider preference, and the page then
        // finishes.
        assertEquals("sample", PreferenceManager.getDefaultSharedPreferences(context).getString("accountProvider", ""));
        assertTrue(page.isFinishing());
    }
}
