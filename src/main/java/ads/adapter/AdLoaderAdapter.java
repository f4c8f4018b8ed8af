package ads.adapter;

import android.content.Context;

import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.g_2;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.j_2;
import com.unity3d.scar.adapter.common.k_2;

import model.AdLoadCallback;
import model.ResultField;

import app.ads2.QueryCache;
import app.ads2.SignalProvider;

import talnenor.ScarInterstitialAdapter;
import talnenor.ScarRewardedAdapter;

/**
 * A loaded ad is put into this.b under field.getKey() only from onAdLoaded, so a failed load
 * leaves no entry.
 */
public class AdLoaderAdapter extends j_2 {
    /**
     * One cache is shared by the signal provider set in the constructor and by every ad built
     * here. Field initializers run before the constructor body, so it exists at that point.
     */
    private QueryCache queryCache = new QueryCache();
    public AdLoaderAdapter(d_2 errorHandler) {
        super(errorHandler);
        this.a = new SignalProvider(queryCache);
    }


    @Override
    public void c(Context context, final ResultField field, final h_2 listener) {
        // The query holder and the stored ad use the same key, field.getKey().
        final ScarRewardedAdapter ad = new ScarRewardedAdapter(context, queryCache.getHolder(field.getKey()), field, this.d, listener);
        k_2.a(
                new Runnable() {
                    @Override
                    public void run() {
                        ad.load(new AdLoadCallback() {
                            @Override
                            public void onAdLoaded() {
                                AdLoaderAdapter.this.b.put(field.getKey(), ad);
                            }
                        });
                    }
                });
    }

    @Override
    public void d(Context context, final ResultField field, final g_2 listener) {
        // Same flow as c, with the interstitial adapter and listener.
        final ScarInterstitialAdapter ad = new ScarInterstitialAdapter(context, queryCache.getHolder(field.getKey()), field, this.d, listener);
        k_2.a(
                new Runnable() {
                    @Override
                    public void run() {
                        ad.load(new AdLoadCallback() {
                            @Override
                            public void onAdLoaded() {
                                AdLoaderAdapter.this.b.put(field.getKey(), ad);
                            }
                        });
                    }
                });
    }
}
