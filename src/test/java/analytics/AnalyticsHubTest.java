/*
 * Checks that one AnalyticsHub call fans out to all four trackers. The three event loggers each
 * record the named event and then the carrier event. Tracker records an event hit carrying the
 * action and provider, then a screen hit.
 */
package analytics;

import static org.junit.Assert.assertEquals;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.Tracker;
import com.my.tracker.MyTracker;
import com.yandex.metrica.YandexMetrica;

import app.resources.AnalyticsConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsHubTest {

    @Test
    public void anAppEventReachesEveryTracker() {
        new AnalyticsHub(RuntimeEnvironment.getApplication()).initTracker(AnalyticsConfig.DEFAULT);
        // The static lists are cleared after initTracker, so only the events of the tracked call
        // are counted.
        for (List<?> recorded : Arrays.asList(YandexMetrica.events, MyTracker.events, AppEventsLogger.events, Tracker.hits)) {
            recorded.clear();
        }

        // first account added for an MTS phone: the named event, then the carrier event
        AnalyticsHub.current.trackFirstProviderAdded("3", Collections.singletonMap("provider", "3"));

        for (List<String> events : Arrays.asList(
                YandexMetrica.events, MyTracker.events, AppEventsLogger.events)) {
            assertEquals(Arrays.asList("firstProviderAdd", "by_tel_mts"), events);
        }
        assertEquals("firstProviderAdd", Tracker.hits.get(0).get("action"));
        assertEquals("3", Tracker.hits.get(0).get("provider"));
        assertEquals("by_tel_mts", Tracker.hits.get(1).get("screen"));
        // Exactly two hits, so no further hit was sent.
        assertEquals(2, Tracker.hits.size());
    }
}
