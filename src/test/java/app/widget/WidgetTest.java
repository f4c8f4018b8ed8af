package app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.balance.AccountsDbController;
import app.settings.AppSettings;
import app.settings.PrefsUtils;

import com.balance.by.R;
import com.zalnodor.balance.AccountsActivity;
import com.zalnodor.balance.service.UpdateAccountByIdRunnable;
import com.zalnodor.balance.widget.AccountWidget1x1;
import com.zalnodor.balance.widget.AccountWidget2x1;
import com.zalnodor.balance.widget.WidgetConfigActivity1x1;
import com.zalnodor.balance.widget.WidgetConfigActivity2x1;
import com.zalnodor.balance.widget.WidgetUpdateReceiver;

import model.Account2;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import site.StandInSite;

/** The 1x1 and 2x1 widgets: configured from their config screens, drawn, redrawn, clicked, deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowManagedDialogs.class)
public class WidgetTest {
    @Rule
    public final StandInSite site = new StandInSite();
    private final Application context = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(context);

    private int account() {
        Account2 account = new Account2();
        account.setName("Home");
        account.setProviderType("sample");
        account.setLogin("375291234567");
        account.setPassword("secret");
        return AccountsDbController.insertAccount(context, account);
    }

    /** Places a widget and presses OK on its config screen, as the launcher does. */
    private int configure(Class<? extends Activity> config, Class<? extends AppWidgetProvider> provider) {
        int widgetId = shadowOf(manager).createWidget(provider, R.layout.widget_layout_empty);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(config,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
        return widgetId;
    }

    private String text(int widgetId, int viewId) {
        return ((TextView) shadowOf(manager).getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    @Test
    public void configuredWidgetsShowTheAccountAndRedrawAfterItsUpdate() {
        int id = account();
        int small = configure(WidgetConfigActivity1x1.class, AccountWidget1x1.class);
        int wide = configure(WidgetConfigActivity2x1.class, AccountWidget2x1.class);
        try {
            assertEquals("Home", text(small, R.id.widget_1x1_account_name));
            new UpdateAccountByIdRunnable(context, id).run();
            assertTrue(text(small, R.id.widget_1x1_account_balance).contains("12.34"));
            assertTrue(text(wide, R.id.widget_2x1_account_balance).contains("12.34"));
            assertEquals(AccountsDbController.getAccount(context, id).getName(), text(wide, R.id.widget_2x1_account_name));
        } finally {
            WidgetUpdater.unregister(small);
            WidgetUpdater.unregister(wide);
        }
    }

    @Test
    public void clicksReachTheirTargetsAndADeletedWidgetIsForgotten() {
        int id = account();
        int widgetId = configure(WidgetConfigActivity1x1.class, AccountWidget1x1.class);
        AppSettings settings = AppSettings.getInstance(context);
        try {
            for (int click : new int[]{0, 1, 3}) {
                settings.setWidgetOnClick(click);
                WidgetUpdater.refreshWidget(context, widgetId, id);
                shadowOf(context).clearNextStartedActivities();
                shadowOf(manager).getViewFor(widgetId).findViewById(R.id.widget_layout_1x1).performClick();
                if (click == 1) {
                    List<Intent> sent = shadowOf(context).getBroadcastIntents();
                    Intent update = sent.get(sent.size() - 1);
                    assertEquals(WidgetUpdateReceiver.class.getName(), update.getComponent().getClassName());
                    assertEquals("balanceby://account/id/" + id, update.getDataString());
                } else {
                    Intent opened = shadowOf(context).getNextStartedActivity();
                    assertEquals((click == 0 ? AccountsActivity.class : WidgetConfigActivity1x1.class).getName(),
                            opened.getComponent().getClassName());
                }
            }
        } finally {
            settings.setWidgetOnClick(0);
        }
        new AccountWidget1x1().onDeleted(context, new int[]{widgetId});
        assertNull(PrefsUtils.getBalanceByWidget(context, widgetId));
    }
}
