package com.zalnodor.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.balance.AccountsDbController;
import app.settings.PrefsUtils;
import app.setup.SetupActivity;

import com.balance.by.R;
import com.zalnodor.balance.onboarding.OnboardingActivity;

import model.Account2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The launcher's main screen: tabs, the empty panel, rows, and the first-run flow. */
@RunWith(RobolectricTestRunner.class)
public class AccountsActivityTest {
    private final Application context = RuntimeEnvironment.getApplication();

    private final java.util.List<ActivityController<AccountsActivity>> mainScreens = new java.util.ArrayList<>();

    /** Keeps the main screen to pause it after the test, so its lists stop hearing broadcasts. */
    private ActivityController<AccountsActivity> main(ActivityController<AccountsActivity> controller) {
        mainScreens.add(controller);
        return controller;
    }

    @org.junit.After
    public void closeMainScreens() {
        for (ActivityController<AccountsActivity> controller : mainScreens) {
            controller.pause().stop().destroy();
        }
    }

    private AccountsActivity start() {
        PrefsUtils.markOnboardingShown(context);
        PrefsUtils.markPaywallShown(context);
        PrefsUtils.markFirstStartDialogShown(context);
        AccountsActivity activity = main(Robolectric.buildActivity(AccountsActivity.class).setup()).get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void withoutAccountsTheTabsAndTheAddFirstAccountPanelShow() {
        AccountsActivity activity = start();
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        assertEquals(2, strip.getChildCount());
        assertEquals(activity.getString(R.string.notifications), ((TextView) strip.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_first_account_layout).getVisibility());
    }

    @Test
    public void storedAccountsShowTheirRows() throws Exception {
        for (String name : new String[]{"Home", "Mobile"}) {
            Account2 account = new Account2();
            account.setName(name);
            account.setProviderType("sample");
            account.setPassword("");
            account.setGroup(1);
            AccountsDbController.insertAccount(context, account);
        }
        AccountsActivity activity = start();
        ListView list = activity.findViewById(android.R.id.list);
        for (int i = 0; i < 100 && list.getCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getCount());
        assertEquals("Home", ((TextView) list.getChildAt(0).findViewById(R.id.row_label)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.add_first_account_layout).getVisibility());
    }

    @Test
    public void firstStartShowsOnboardingThenThePaywallThenTheWizardOnce() {
        ActivityController<AccountsActivity> controller = main(Robolectric.buildActivity(AccountsActivity.class).setup());
        ShadowActivity shadow = shadowOf(controller.get());
        for (Class<?> next : new Class<?>[]{OnboardingActivity.class, SubscriptionActivity.class, SetupActivity.class}) {
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            assertEquals(next.getName(), started.intent.getComponent().getClassName());
            shadow.receiveResult(started.intent, Activity.RESULT_OK, null);
        }
        shadowOf(context).clearNextStartedActivities();
        assertNull(shadowOf(main(Robolectric.buildActivity(AccountsActivity.class).setup()).get()).getNextStartedActivity());
    }
}
