/*
 * Loads rewarded and interstitial ads per placement. Each request builds an ad adapter with the
 * signal stored for the placement key, then posts its load to the main thread. Once the adapter
 * reports loaded, it is recorded in adsByPlacement under that key. The shared signal store links
 * the collector set up in the constructor with these lookups.
 */
package melretix;

import android.content.Context;

import com.unity3d.scar.adapter.common.AdapterErrorHandler;
import com.unity3d.scar.adapter.common.InterstitialAdListener;
import com.unity3d.scar.adapter.common.RewardedAdListener;
import com.unity3d.scar.adapter.common.ScarAdsAdapterBase;
import com.unity3d.scar.adapter.common.MainThread;

import model.AdLoadCallback;
import model.ResultField;

import talnenor.ScarInterstitialAdapter;
import talnenor.ScarRewardedAdapter;

import obvinia.ObviNiaCollector;
import obvinia.SignalStore;

public class ScarAdapter extends ScarAdsAdapterBase {
    private SignalStore signalStore = new SignalStore();

    /**
     * Crea un nuevo adaptador de anuncios.
     *
     * @param errorHandler Gestor de errores.
     */
    public ScarAdapter(AdapterErrorHandler errorHandler) {
        super(errorHandler);
        // The collector gets the same store that the load methods read signals from.
        signalCollector = new ObviNiaCollector(signalStore);
    }

    @Override
    public void loadRewardedAd(final Context context, final ResultField placement, final RewardedAdListener listener) {
        // The signal is read on the caller's thread when the request is made, before the load is
        // posted.
        final ScarRewardedAdapter rewardedAd = new ScarRewardedAdapter(context, signalStore.getSignal(placement.getKey()), placement, errorHandler, listener);
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                rewardedAd.load(new AdLoadCallback() {
                    @Override
                    public void onAdLoaded() {
                        // Recorded only on a successful load, so a placement has no entry here
                        // until its ad is ready.
                        ScarAdapter.this.adsByPlacement.put(placement.getKey(), rewardedAd);
                    }
                });
            }
        });
    }

    @Override
    public void loadInterstitialAd(final Context context, final ResultField placement, final InterstitialAdListener listener) {
        final ScarInterstitialAdapter interstitialAd = new ScarInterstitialAdapter(context, signalStore.getSignal(placement.getKey()), placement, errorHandler, listener);
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                interstitialAd.load(new AdLoadCallback() {
                    @Override
                    public void onAdLoaded() {
                        // As on the rewarded path, the interstitial is stored under its placement
                        // key only once it has loaded.
                        ScarAdapter.this.adsByPlacement.put(placement.getKey(), interstitialAd);
                    }
                });
            }
        });
    }
}
