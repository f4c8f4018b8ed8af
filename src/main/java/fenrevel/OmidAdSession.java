package fenrevel;

import android.webkit.WebView;

import com.iab.omid.library.vungle.Omid;
import com.iab.omid.library.vungle.adsession.AdSession;
import com.iab.omid.library.vungle.adsession.AdSessionConfiguration;
import com.iab.omid.library.vungle.adsession.AdSessionContext;
import com.iab.omid.library.vungle.adsession.CreativeType;
import com.iab.omid.library.vungle.adsession.ImpressionType;
import com.iab.omid.library.vungle.adsession.Owner;
import com.iab.omid.library.vungle.adsession.Partner;

import java.util.concurrent.TimeUnit;

/**
 * Wraps an Open Measurement ad session for a web view.
 */
public class OmidAdSession implements ViewabilityTracker {

    static final long ONE_SECOND_MILLIS = TimeUnit.SECONDS.toMillis(1);

    private final boolean enabled;

    private boolean prepared;
    private AdSession adSession;

    private OmidAdSession(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Starts an ad session for the given web view if tracking was prepared and no session exists yet.
     *
     * @param webView the main view with ad
     */
    @Override
    public void attachView(WebView webView) {
        if (prepared && adSession == null) {
            AdSessionConfiguration sessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(CreativeType.DEFINED_BY_JAVASCRIPT, ImpressionType.DEFINED_BY_JAVASCRIPT, Owner.JAVASCRIPT, Owner.JAVASCRIPT, false);
            AdSessionContext adSessionContext = AdSessionContext.createHtmlAdSessionContext(Partner.createPartner("Vungle", "6.12.0"),
                    webView, null, null);
            adSession = AdSession.createAdSession(sessionConfiguration, adSessionContext);
            adSession.registerAdView(webView);
            adSession.start();
        }
    }

    /**
     * Allows a session to be started if tracking is enabled and OMID is active.
     */
    public void prepare() {
        if (enabled && Omid.isActive()) {
            prepared = true;
        }
    }

    /**
     * Finishes the current session, if any, and resets the state.
     *
     * @return one second in milliseconds if a session was finished, otherwise 0
     */
    public long finish() {
        long suggested = 0;
        if (prepared && adSession != null) {
            adSession.finish();
            suggested = ONE_SECOND_MILLIS;
        }

        prepared = false;
        adSession = null;

        return suggested;
    }

    public static class Factory {
        public OmidAdSession create(boolean enabled) {
            return new OmidAdSession(enabled);
        }
    }
}
