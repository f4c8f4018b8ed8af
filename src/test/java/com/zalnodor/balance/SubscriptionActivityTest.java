/*
 * Checks that the subscription screen shows three plans, and that its buy button grants pro only
 * when Adapty reports a premium purchase. An unpaid click leaves the limits in place and keeps the
 * screen open. A click with premium forced on sets pro in AppSettings and closes the screen.
 */
package com.zalnodor.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.adapty.Adapty;
import com.balance.by.R;

import app.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {

    @Test
    public void anUnpaidPurchaseKeepsTheLimitsAndATestMadePaidAnswerLiftsThem() {
        // Adapty and AnalyticsHub are set up before the activity is built.
        Adapty.activate(RuntimeEnvironment.getApplication(), "key");
        new analytics.AnalyticsHub(RuntimeEnvironment.getApplication());
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.subscription_plans_view)).getAdapter().getItemCount());
        Button buy = activity.findViewById(R.id.subscription_try_for_free_button);
        AppSettings settings = AppSettings.getInstance(activity);

        buy.performClick();
        // With premium off, the click leaves hasProVersion false and the screen stays open.
        assertFalse(settings.hasProVersion(activity));
        assertFalse(activity.isFinishing());

        Adapty.setPremiumForTest(true);
        // The finally block turns the forced premium answer off again even if the click throws, so
        // later tests do not see it.
        try {
            buy.performClick();
        } finally {
            Adapty.setPremiumForTest(false);
        }
        assertTrue(settings.hasProVersion(activity));
        assertTrue(activity.isFinishing());
    }
}
