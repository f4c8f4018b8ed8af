/*
 * Loads rewarded and interstitial ads for a placement. Each load method builds an ad wrapper from
 * the context, the query holder that the shared QueryCache returns for the field's key, the field,
 * the inherited error handler and the listener. It then posts the wrapper's load to the main
 * thread. The same QueryCache instance is handed to the SignalProvider created in the constructor,
 * so signal collection and ad loading read from one cache.
 */
package ads.adapter;

import android.content.Context;

import com.unity3d.scar.adapter.common.AdapterErrorHandler;
import com.unity3d.scar.adapter.common.InterstitialAdListener;
import com.unity3d.scar.adapter.common.RewardedAdListener;
import com.unity3d.scar.adapter.common.ScarAdsAdapterBase;
import com.unity3d.scar.adapter.common.MainThread;

import model.AdLoadCallback;
import model.ResultField;

import app.ads2.QueryCache;
import app.ads2.SignalProvider;

import talnenor.ScarInterstitialAdapter;
import talnenor.ScarRewardedAdapter;

/**
 * A loaded ad is put into this.adsByPlacement under field.getKey() only from onAdLoaded, so a failed load
 * leaves no entry.
 */
public class AdLoaderAdapter extends ScarAdsAdapterBase {
    /**
     * Field initializers run after super(...) returns and before the rest of the constructor body,
     * so queryCache is already set when it is passed to SignalProvider.
     */
    private QueryCache queryCache = new QueryCache();
    public AdLoaderAdapter(AdapterErrorHandler errorHandler) {
        super(errorHandler);
        // signalCollector is inherited from the base class and is replaced here with a provider
        // backed by this adapter's cache.
        this.signalCollector = new SignalProvider(queryCache);
    }


    @Override
    public void loadRewardedAd(Context context, final ResultField field, final RewardedAdListener listener) {
        // The wrapper is created on the calling thread. Only load() is deferred to the main
        // thread.
        final ScarRewardedAdapter ad = new ScarRewardedAdapter(context, queryCache.getHolder(field.getKey()), field, this.errorHandler, listener);
        MainThread.post(
                new Runnable() {
                    @Override
                    public void run() {
                        ad.load(new AdLoadCallback() {
                            @Override
                            public void onAdLoaded() {
                                // The wrapper is registered under the same key that was used to
                                // fetch its query holder.
                                AdLoaderAdapter.this.adsByPlacement.put(field.getKey(), ad);
                            }
                        });
                    }
                });
    }

    @Override
    public void loadInterstitialAd(Context context, final ResultField field, final InterstitialAdListener listener) {
        // Same flow as loadRewardedAd, with the interstitial adapter and listener.
        final ScarInterstitialAdapter ad = new ScarInterstitialAdapter(context, queryCache.getHolder(field.getKey()), field, this.errorHandler, listener);
        MainThread.post(
                new Runnable() {
                    @Override
                    public void run() {
                        ad.load(new AdLoadCallback() {
                            @Override
                            public void onAdLoaded() {
                                AdLoaderAdapter.this.adsByPlacement.put(field.getKey(), ad);
                            }
                        });
                    }
                });
    }
}
