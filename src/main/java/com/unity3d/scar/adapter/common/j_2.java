package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import model.AdAdapter;
import signals.SignalCallback;
import signals.SignalCollector;

public abstract class j_2 implements f_2 {
    /**
     * Adapters keyed by placement id, as looked up in b(...).
     */
    protected Map<String, AdAdapter> b = new ConcurrentHashMap<>();
    protected d_2 d;
    protected SignalCollector a;
    protected AdAdapter shownAd;

    public j_2(d_2 errorHandler) {
        this.d = errorHandler;
    }

    @Override
    public void b(final Activity activity, String type, final String placementId) {
        final AdAdapter ad = b.get(placementId);
        // An unknown placement is reported through the error handler and nothing is shown.
        if (ad == null) {
            d.handleError(b_2.f(placementId, type, "Could not find ad for placement '" + placementId + "'."));
        } else {
            // The runnable shows the local, so a later call made before it runs cannot change
            // which ad is shown.
            shownAd = ad;
            k_2.a(new Runnable() {
                @Override
                public void run() {
                    ad.show(activity);
                }
            });
        }
    }

    @Override
    public void a(Context context, String[] interstitialAdUnits, String[] rewardedAdUnits, SignalCallback callback) {
        // Signal collection is delegated entirely to the collector held in a.
        a.collectSignals(context, interstitialAdUnits, rewardedAdUnits, callback);
    }
}
