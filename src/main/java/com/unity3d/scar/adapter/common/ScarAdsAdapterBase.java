package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import model.AdAdapter;
import signals.SignalCallback;
import signals.SignalCollector;

public abstract class ScarAdsAdapterBase implements ScarAdsAdapter {
    /**
     * Adapters keyed by placement id, as looked up in showAd(...).
     */
    protected Map<String, AdAdapter> adsByPlacement = new ConcurrentHashMap<>();
    protected AdapterErrorHandler errorHandler;
    protected SignalCollector signalCollector;
    protected AdAdapter shownAd;

    public ScarAdsAdapterBase(AdapterErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public void showAd(final Activity activity, String type, final String placementId) {
        final AdAdapter ad = adsByPlacement.get(placementId);
        // An unknown placement is reported through the error handler and nothing is shown.
        if (ad == null) {
            errorHandler.handleError(GmaAdapterError.noAdForPlacement(placementId, type, "Could not find ad for placement '" + placementId + "'."));
        } else {
            // The runnable shows the local, so a later call made before it runs cannot change
            // which ad is shown.
            shownAd = ad;
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    ad.show(activity);
                }
            });
        }
    }

    @Override
    public void collectSignals(Context context, String[] interstitialAdUnits, String[] rewardedAdUnits, SignalCallback callback) {
        // Signal collection is delegated entirely to the collector held in signalCollector.
        signalCollector.collectSignals(context, interstitialAdUnits, rewardedAdUnits, callback);
    }
}
