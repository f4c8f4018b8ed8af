/*
 * Drives AdLoaderAdapter through signal collection, loading and showing under Robolectric. A
 * single Host implements every listener and records each callback as a string in events. Each test
 * then compares events with the expected list, which checks both which callbacks the adapter makes
 * and their order.
 */
package ads.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.unity3d.scar.adapter.common.AdapterErrorHandler;
import com.unity3d.scar.adapter.common.InterstitialAdListener;
import com.unity3d.scar.adapter.common.RewardedAdListener;
import com.unity3d.scar.adapter.common.AdapterError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.ResultField;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import signals.SignalCallback;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderAdapterTest {
    /**
     * JUnit creates a new test object for each test, so every test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    private class Host implements AdapterErrorHandler, InterstitialAdListener, RewardedAdListener, SignalCallback {
        /**
         * Keeps only the text before the first colon, so an error is recorded by its code name,
         * such as GMA NO_AD_ERROR.
         */
        public void handleError(AdapterError error) { events.add(error.toString().split(":")[0]); }
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdClicked() { events.add("clicked"); }
        public void onAdClosed() { events.add("closed"); }
        public void onAdOpened() { events.add("opened"); }
        public void onAdFailedToLoad(int code) { events.add("failed to load"); }
        public void onAdRewarded(RewardItem item) { events.add("rewarded"); }
        public void onAdFailedToShow(int code) { events.add("failed to show"); }
        public void onSignalsCollected(String signals) { events.add(signals); }
        public void onSignalsCollectionFailed(String error) { events.add("failed: " + error); }
    }

    @Test
    public void collectsSignalsThenLoadsAndShowsAnInterstitialAndARewardedAd() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Host host = new Host();
        AdLoaderAdapter adapter = new AdLoaderAdapter(host);

        adapter.collectSignals(context, new String[0], new String[0], host);
        // With no ad units the signals string is empty; it is taken off the list so the later
        // checks start clean.
        assertEquals("", events.remove(0));
        adapter.collectSignals(context, new String[] {"inter"}, new String[] {"reward"}, host);
        // The JSON is keyed by the unit names passed in, and each value begins with its ad type.
        JSONObject signals = new JSONObject(events.remove(0));
        assertTrue(signals.getString("inter").startsWith("interstitial:"));
        assertTrue(signals.getString("reward").startsWith("rewarded:"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter.loadInterstitialAd(context, new ResultField("inter", "q1", "unit-1", "ad", null), host);
        adapter.loadRewardedAd(context, new ResultField("reward", "q2", "unit-2", "ad", null), host);
        // The loads report back through main-looper tasks, which a paused Robolectric looper runs
        // only when idled.
        shadowOf(Looper.getMainLooper()).idle();
        adapter.showAd(activity, "interstitial", "inter");
        adapter.showAd(activity, "rewarded", "reward");
        shadowOf(Looper.getMainLooper()).idle();
        // Both loads report first, then each ad in the order it was shown; the rewarded ad adds
        // rewarded between opened and closed.
        assertEquals(Arrays.asList("loaded", "loaded", "opened", "closed", "opened", "rewarded", "closed"), events);
    }

    @Test
    public void reportsAnAdWithoutSignalsAnUnknownPlacementAndAShownAd() {
        Context context = RuntimeEnvironment.getApplication();
        Host host = new Host();
        AdLoaderAdapter adapter = new AdLoaderAdapter(host);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // No signals were collected for this name yet, so the load reports QUERY_NOT_FOUND_ERROR.
        adapter.loadInterstitialAd(context, new ResultField("no-signals", null, "unit-1", "ad", null), host);
        shadowOf(Looper.getMainLooper()).idle();
        // A placement name with no loaded ad is reported as GMA NO_AD_ERROR.
        adapter.showAd(activity, "interstitial", "unknown");
        adapter.collectSignals(context, new String[] {"inter"}, new String[0], host);
        adapter.loadInterstitialAd(context, new ResultField("inter", null, "unit-1", "ad", null), host);
        shadowOf(Looper.getMainLooper()).idle();
        adapter.showAd(activity, "interstitial", "inter");
        // A second show of the same placement reports GMA AD_NOT_LOADED_ERROR instead of opening
        // the ad again.
        adapter.showAd(activity, "interstitial", "inter");
        shadowOf(Looper.getMainLooper()).idle();
        // The signals JSON sits at index 2, after the two errors; removing it leaves the sequence
        // checked below.
        assertTrue(events.remove(2).startsWith("{\"inter\":"));
        assertEquals(Arrays.asList("GMA QUERY_NOT_FOUND_ERROR", "GMA NO_AD_ERROR", "loaded",
                "opened", "closed", "GMA AD_NOT_LOADED_ERROR"), events);
    }
}
