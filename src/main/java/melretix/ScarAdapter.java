package melretix;

import android.content.Context;

import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.g_2;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.j_2;
import com.unity3d.scar.adapter.common.k_2;

import model.AdLoadCallback;
import model.ResultField;

import talnenor.ScarInterstitialAdapter;
import talnenor.ScarRewardedAdapter;

import obvinia.ObviNiaCollector;
import obvinia.SignalStore;

public class ScarAdapter extends j_2 {
    private SignalStore signalStore = new SignalStore();

    /**
     * Crea un nuevo adaptador de anuncios.
     *
     * @param errorHandler Gestor de errores.
     */
    public ScarAdapter(d_2 errorHandler) {
        super(errorHandler);
        a = new ObviNiaCollector(signalStore);
    }

    @Override
    public void c(final Context context, final ResultField placement, final h_2 listener) {
        final ScarRewardedAdapter rewardedAd = new ScarRewardedAdapter(context, signalStore.getSignal(placement.getKey()), placement, d, listener);
        k_2.a(new Runnable() {
            @Override
            public void run() {
                rewardedAd.load(new AdLoadCallback() {
                    @Override
                    public void onAdLoaded() {
                        ScarAdapter.this.b.put(placement.getKey(), rewardedAd);
                    }
                });
            }
        });
    }

    @Override
    public void d(final Context context, final ResultField placement, final g_2 listener) {
        final ScarInterstitialAdapter interstitialAd = new ScarInterstitialAdapter(context, signalStore.getSignal(placement.getKey()), placement, d, listener);
        k_2.a(new Runnable() {
            @Override
            public void run() {
                interstitialAd.load(new AdLoadCallback() {
                    @Override
                    public void onAdLoaded() {
                        ScarAdapter.this.b.put(placement.getKey(), interstitialAd);
                    }
                });
            }
        });
    }
}
