/*
 * Checks the about screen's version, build and rate-link summaries, and that the version summary
 * gains " Reg" once AppSettings debug mode is on.
 */
package com.zalnodor.balance;

import static org.junit.Assert.assertEquals;

import app.settings.AppSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * AppSettings is shared between tests, so debug mode is switched off after each one.
     */
    @After
    public void noLicence() {
        AppSettings.peekInstance().setDebugMode(false);
    }

    @Test
    public void showsVersionBuildAndRateLinkAndRegInLicenceMode() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("2.0.9", activity.findPreferenceByKey("aboutVersion").getSummary());
        assertEquals("209", activity.findPreferenceByKey("aboutBuild").getSummary());
        assertEquals("market://details?id=com.balance.by",
                activity.findPreferenceByKey("aboutRate").getIntent().getDataString());
        AppSettings.getInstance(activity).setDebugMode(true);
        // A fresh activity is built so its summaries are read with debug mode already on; the
        // first activity is not looked at again.
        activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("2.0.9 Reg", activity.findPreferenceByKey("aboutVersion").getSummary());
    }
}
