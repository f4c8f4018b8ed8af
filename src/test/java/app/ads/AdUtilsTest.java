/*
 * Shows and hides the bottom banner in a bare activity whose only content is a FrameLayout
 * carrying the ad_layout id. Each step sets the ads-hidden flag from CountryUtils.shouldHideAds
 * for a country code, calls showBottomBanner and checks the layout.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.balance.by.R;
import com.google.android.gms.ads.AdView;

import app.settings.AppSettings;
import app.settings.CountryUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {

    @Test
    public void theBannerShowsForAFreeUserAndHidesForProAndWhereTheSimCountryGetsNoAds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout adLayout = new FrameLayout(activity);
        adLayout.setId(R.id.ad_layout);
        activity.setContentView(adLayout);
        AppSettings settings = AppSettings.getInstance(activity);

        // With code "25702", ads stay enabled: the layout is visible and its first child is an
        // AdView.
        settings.setAdsHidden(CountryUtils.shouldHideAds("25702"));
        AdUtils.showBottomBanner(activity, R.id.ad_layout);
        assertEquals(View.VISIBLE, adLayout.getVisibility());
        assertTrue(adLayout.getChildAt(0) instanceof AdView);

        // With code "25001", the banner layout is hidden.
        settings.setAdsHidden(CountryUtils.shouldHideAds("25001"));
        AdUtils.showBottomBanner(activity, R.id.ad_layout);
        assertEquals(View.GONE, adLayout.getVisibility());

        // Here the country code allows ads, so only the pro flag hides the banner, and the AdView
        // added earlier is removed from the layout.
        settings.setAdsHidden(CountryUtils.shouldHideAds(""));
        settings.setProVersion("com.example.balancepro", activity);
        AdUtils.showBottomBanner(activity, R.id.ad_layout);
        assertEquals(0, adLayout.getChildCount());
        assertEquals(View.GONE, adLayout.getVisibility());
    }
}
