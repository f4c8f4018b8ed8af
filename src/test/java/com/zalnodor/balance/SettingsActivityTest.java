/*
 * Opens SettingsActivity and changes preferences through their preference objects, then checks
 * both the stored value and its effect elsewhere. Covered are a theme change passed back to the
 * main screen, a widget's click action, the ad-account switch that refuses to turn off, and an
 * activation code read at the next application start. The @After method clears the default shared
 * preferences and reloads AppSettings, so no test inherits another's settings.
 */
package com.zalnodor.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import app.balance.AccountsDbController;
import app.settings.AppSettings;
import app.settings.PrefsUtils;
import app.widget.WidgetSettings;
import app.widget.WidgetUpdater;

import com.balance.by.R;
import com.zalnodor.balance.widget.AccountWidget1x1;

import model.Account2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The settings screen as the main screen's menu opens it: each setting is stored and takes effect. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @org.junit.Rule
    public final MainScreens mainScreens = new MainScreens();

    @After
    public void defaults() {
        // AppSettings is a process singleton: leave it as the stored defaults are.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
        // Reloads after the clear, so the singleton's fields match the emptied store.
        AppSettings.getInstance(context).loadPreferences(context);
    }

    private int addAccount() {
        Account2 account = new Account2();
        account.setName("Home");
        account.setProviderType("sample");
        account.setPassword("");
        account.setStatus(1);
        return AccountsDbController.insertAccount(context, account);
    }

    @Test
    public void theThemeRecreatesSettingsAndTheMainScreen() {
        PrefsUtils.markOnboardingShown(context);
        PrefsUtils.markPaywallShown(context);
        PrefsUtils.markFirstStartDialogShown(context);
        ActivityController<AccountsActivity> main = mainScreens.track(Robolectric.buildActivity(AccountsActivity.class).setup());
        ShadowActivity shadow = shadowOf(main.get());
        // The menu item starts settings for a result. Robolectric only records that start, so the
        // test builds the activity from the recorded intent itself.
        shadow.clickMenuItem(R.id.settingsMenuItem);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup();

        ((ListPreference) settings.get().findPreferenceByKey("applicationTheme")).setValue("2");
        shadowOf(Looper.getMainLooper()).idle();
        // The theme change sets RESULT_OK on the settings screen.
        assertEquals(Activity.RESULT_OK, shadowOf(settings.get()).getResultCode());
        // Hands that result back to the main screen. The idle lets it apply the new theme before
        // the attribute is resolved.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        TypedValue color = new TypedValue();
        main.get().getTheme().resolveAttribute(R.attr.balanceTabTextColor, color, true);
        assertEquals(R.color.tab_text_color, color.resourceId);
    }

    @Test
    public void widgetClicksRedrawTheWidgetsAndTheAdAccountStaysOnWithSixAccounts() {
        WidgetSettings widget = new WidgetSettings(
                shadowOf(AppWidgetManager.getInstance(context)).createWidget(AccountWidget1x1.class, R.layout.widget_layout_empty), 0);
        widget.setAccountId(addAccount());
        // The widget's settings are saved before reloadAll draws every widget.
        PrefsUtils.saveBalanceByWidget(context, widget);
        WidgetUpdater.reloadAll(context);
        // Together with the widget's account that makes six.
        for (int i = 0; i < 5; i++) {
            addAccount();
        }
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        try {
            ((ListPreference) settings.findPreferenceByKey("widgetOnClick")).setValue("2");
            // The tap on the redrawn widget opens StatisticsActivity, the action that
            // "widgetOnClick" now holds.
            shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widget.getWidgetId())
                    .findViewById(R.id.widget_layout_1x1).performClick();
            Intent opened = shadowOf(context).getNextStartedActivity();
            assertEquals(StatisticsActivity.class.getName(), opened.getComponent().getClassName());
        } finally {
            // Runs even when an assertion above fails.
            WidgetUpdater.unregister(widget.getWidgetId());
        }

        CheckBoxPreference forAd = (CheckBoxPreference) settings.findPreferenceByKey("additionalAccountForAdEnabled");
        forAd.setChecked(true);
        // Unchecking is refused with six accounts: the box stays checked, true stays stored, and
        // the toast names 5.
        forAd.setChecked(false);
        assertTrue(forAd.isChecked());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("additionalAccountForAdEnabled", false));
        assertEquals(settings.getString(R.string.disable_ad_error, 5), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anActivationCodeIsCheckedAtTheNextStart() {
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        ((EditTextPreference) settings.get().findPreferenceByKey("activationCode")).setText("0A 1B2C 3D4E 5F60 7182 93A4 B5C6");
        // The pause stores the typed code into the AppSettings singleton.
        settings.pause();
        assertEquals("0A 1B2C 3D4E 5F60 7182 93A4 B5C6", AppSettings.getInstance(context).getActivationCode());
        ((BalanceApplication) context).onCreate();
        assertFalse(AppSettings.getInstance(context).isDebugMode());
    }
}
