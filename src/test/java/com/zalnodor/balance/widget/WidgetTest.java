/*
 * Places the account widgets through their configuration activities and checks what they show and
 * what each tap starts. setUp saves one account with balances 12.5 BYN and 300 MB. configure binds
 * a widget id, runs the config activity, confirms its dialog and returns the rendered view. After
 * the stored balances or the click setting change, a test refreshes through WidgetUpdater and
 * fetches the view again, since the widget manager recreates views on every update.
 */
package com.zalnodor.balance.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import model.Account2;
import model.Balance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.balance.AccountsDbController;
import app.balance.BalanceRepository;
import app.settings.AppSettings;
import app.settings.PrefsUtils;
import app.widget.AccountWidgetBuilder;
import app.widget.WidgetUpdater;

import com.balance.by.R;
import com.zalnodor.balance.AccountsActivity;
import com.zalnodor.balance.StatisticsActivity;

import site.StandInSite;

/**
 * NATIVE graphics lets screenshot draw real pixels, and the Config entry replaces Robolectric's
 * Activity shadow with ManagedDialogs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WidgetTest.ManagedDialogs.class)
public class WidgetTest {

    /**
     * Robolectric's showDialog skips the dialog's onCreate before onPrepareDialog, so an
     * AlertDialog has no views yet there; this runs Android's own managed-dialog code instead.
     */
    @Implements(Activity.class)
    public static class ManagedDialogs extends ShadowActivity {
        @RealObject private Activity activity;

        /**
         * direct = true makes the reflector run Activity's own methods past this shadow; otherwise
         * the overrides below would call themselves.
         */
        @ForType(value = Activity.class, direct = true)
        interface Real {
            boolean showDialog(int id, Bundle args);

            void dismissDialog(int id);
        }

        @Implementation
        @Override
        protected boolean showDialog(int id, Bundle args) {
            return Reflector.reflector(Real.class, activity).showDialog(id, args);
        }

        @Implementation
        @Override
        protected void dismissDialog(int id) {
            Reflector.reflector(Real.class, activity).dismissDialog(id);
        }
    }

    private Context context;
    private ShadowAppWidgetManager widgets;
    private Account2 account;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Views are inflated fresh on every update, so a view fetched earlier keeps the old text
        // and must be fetched again.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        account = new Account2();
        account.setName("Home");
        account.setProviderType("sample");
        account.setLogin("user");
        account.setPassword("secret");
        // The database id goes back into the account, for configure's later comparison.
        account.setId(AccountsDbController.insertAccount(context, account));
        account.getBalances().add(new Balance(12.5, "BYN"));
        account.getBalances().add(new Balance(300, "MB"));
        AccountsDbController.saveRefreshResult(context, account, true);
        // With setting 0, a tap on the widget body opens AccountsActivity. The 2x1 test shows 2
        // opening statistics and 1 broadcasting an update.
        AppSettings.getInstance(context).setWidgetOnClick(0);
    }

    /** Places a widget of the given provider and confirms its configuration dialog. */
    private View configure(Class<? extends Activity> config, Class<?> provider) {
        // The id depends only on the name length: both config activities have 23-character names,
        // so each gives 30. This works because both are never configured in the same test.
        int id = 7 + config.getSimpleName().length();
        // The id is bound before the activity starts, so the config activity finds the widget
        // under its provider.
        widgets.bindAppWidgetId(id, new ComponentName(context, provider));
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Activity activity = Robolectric.buildActivity(config, intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper before the result and the stored binding
        // are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(account.getId(), PrefsUtils.getBalanceByWidget(context, id).getAccountId());
        return widgets.getViewFor(id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void screenshot(View view, String name, int width) throws Exception {
        // Height is fixed at 120 pixels; the width is 120 for the 1x1 and 240 for the 2x1.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, 120);
        Bitmap bitmap = Bitmap.createBitmap(width, 120, Bitmap.Config.ARGB_8888);
        // The background is opaque, so transparent parts of the layout stay visible in the PNG.
        bitmap.eraseColor(0xFF607D8B);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void configured1x1ShowsBalancesAndRedrawsAfterAnUpdate() throws Exception {
        View view = configure(WidgetConfigActivity1x1.class, AccountWidget1x1.class);
        assertEquals("Home", text(view, R.id.widget_1x1_account_name));
        // 12.5 shows as 12.50 without its currency, while the additional 300 MB keeps its unit as
        // 300.00 MB.
        assertEquals("12.50", text(view, R.id.widget_1x1_account_balance));
        assertEquals("300.00 MB", text(view, R.id.widget_1x1_additional_balance1));
        // Two balances fill only the first additional slot, so the second is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.widget_1x1_additional_balance2).getVisibility());
        screenshot(view, "widget_1x1.png", 120);

        // The main balance drops from 12.50 to 7.25, so after saving and refreshing the change
        // line shows 7.25 - 12.50 = -5.25.
        account.getBalances().set(0, new Balance(7.25, "BYN"));
        AccountsDbController.saveRefreshResult(context, account, true);
        WidgetUpdater.refreshAccount(context, account.getId());
        // Index 0 is the only 1x1 widget bound in this test.
        int id = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, AccountWidget1x1.class))[0];
        view = widgets.getViewFor(id);
        assertEquals("7.25", text(view, R.id.widget_1x1_account_balance));
        assertEquals("-5.25", text(view, R.id.widget_1x1_account_dinamic_balance));

        // Deleting the widget must drop its stored account binding.
        new AccountWidget1x1().onDeleted(context, new int[] {id});
        assertNull(PrefsUtils.getBalanceByWidget(context, id));
    }

    @Test
    public void a1x1BuiltJustAfterItsBalanceRowsWereRemovedShowsNoAmount() {
        configure(WidgetConfigActivity1x1.class, AccountWidget1x1.class);
        int id = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, AccountWidget1x1.class))[0];
        // The account is read while its balance rows still exist. The rows are then deleted before
        // the views are built from that read, and the 1x1 must show an empty amount and hide its
        // change line.
        Account2 read = AccountsDbController.getAccount(context, account.getId());
        BalanceRepository.deleteByAccount(context, account.getId());
        // apply with a null parent inflates the RemoteViews into a detached view.
        View view = AccountWidgetBuilder.buildViews(context, read, PrefsUtils.getBalanceByWidget(context, id)).apply(context, null);
        assertEquals("", text(view, R.id.widget_1x1_account_balance));
        assertEquals(View.GONE, view.findViewById(R.id.widget_1x1_account_dinamic_balance).getVisibility());
    }

    @Test
    public void configured2x1ShowsBalancesAndEachClickReachesItsTarget() throws Exception {
        View view = configure(WidgetConfigActivity2x1.class, AccountWidget2x1.class);
        assertEquals("Home", text(view, R.id.widget_2x1_account_name));
        assertEquals("12.50", text(view, R.id.widget_2x1_account_balance));
        assertEquals("300.00 MB", text(view, R.id.widget_2x1_additional_balance1));
        screenshot(view, "widget_2x1.png", 240);
        int id = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, AccountWidget2x1.class))[0];

        // body: open the app
        view.findViewById(R.id.widget_layout_2x1).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AccountsActivity.class.getName(), started.getComponent().getClassName());
        // Only the CLEAR_TOP bit is compared, so other flags may be set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // icon: configure this widget again
        view.findViewById(R.id.widget_2x1_icon).performClick();
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WidgetConfigActivity2x1.class.getName(), started.getComponent().getClassName());
        // The icon's intent carries the widget id, while the statistics and update intents below
        // carry the account id.
        assertEquals("balanceby://account/id/" + id, started.getDataString());

        // body: statistics of the account
        AppSettings.getInstance(context).setWidgetOnClick(2);
        // The refresh rebuilds the widget with the new click setting, and its view is then fetched
        // anew.
        WidgetUpdater.refreshAll(context);
        widgets.getViewFor(id).findViewById(R.id.widget_layout_2x1).performClick();
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StatisticsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("balanceby://account/id/" + account.getId(), started.getDataString());

        // body: update the account through WidgetUpdateReceiver
        AppSettings.getInstance(context).setWidgetOnClick(1);
        WidgetUpdater.refreshAll(context);
        widgets.getViewFor(id).findViewById(R.id.widget_layout_2x1).performClick();
        // Lets the click's broadcast go out before its intent is read. It is the first broadcast,
        // because the earlier taps started activities.
        ShadowLooper.idleMainLooper();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(WidgetUpdateReceiver.class.getName(), sent.getComponent().getClassName());
        assertEquals("balanceby://account/id/" + account.getId(), sent.getDataString());
        // the scheduler queues the account (status 21) and starts its update
        for (int i = 0; i < 100 && AccountsDbController.getAccount(context, account.getId()).getStatus() == 1; i++) {
            Thread.sleep(20);
        }
        assertNotEquals(1, AccountsDbController.getAccount(context, account.getId()).getStatus());
        StandInSite.awaitBackgroundWork(); // the update ends here, not in the next test's database
    }
}
