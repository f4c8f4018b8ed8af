/*
 * Checks that the onboarding pager moves one page per click of its next button, and that the
 * activity finishes with RESULT_OK when next is clicked on the last of four pages.
 */
package com.zalnodor.balance.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.balance.by.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {

    @Test
    public void nextPagesThroughTheFourPagesThenCloses() {
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.onboarding_view_pager);
        Button next = activity.findViewById(R.id.onboarding_button_next);
        // The pager starts on page 0, so clicks 1 to 3 move it to pages 1, 2 and 3. The fourth
        // click, on page 3, finishes the activity.
        for (int page = 1; page < 4; page++) {
            next.performClick();
            assertEquals(page, pager.getCurrentItem());
        }
        next.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
