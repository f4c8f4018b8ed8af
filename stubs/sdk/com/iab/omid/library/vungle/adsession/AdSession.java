package com.iab.omid.library.vungle.adsession;

import android.view.View;

/**
 * Stand-in for an Open Measurement ad session: keeps the ad view it measures; measures nothing.
 */
public class AdSession {
    private View adView;

    private AdSession(AdSessionContext context) {
        adView = context.webView;
    }

    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        // The configuration is neither kept nor checked, unlike the real session.
        return new AdSession(context);
    }

    public void registerAdView(View view) {
        adView = view;
    }

    public void start() {
        if (adView == null) {
            throw new IllegalStateException("No ad view registered");
        }
    }

    public void finish() {
        adView = null;
    }
}
