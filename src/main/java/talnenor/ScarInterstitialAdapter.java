/*
 * Interstitial adapter: the constructor creates the ad with its unit id taken from
 * config.getTitle() and wraps it in an event forwarder. The base class's load calls doLoad, and
 * show displays the ad once it has loaded.
 */
package talnenor;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.scar.adapter.common.GmaAdapterError;
import com.unity3d.scar.adapter.common.AdapterErrorHandler;
import com.unity3d.scar.adapter.common.InterstitialAdListener;

import app.ads2.QueryHolder;
import model.AdLoadCallback;
import model.ResultField;

/** Interstitial Adapter containing the ad and callbacks to load & display an interstitial ad. */
public class ScarInterstitialAdapter
        extends ScarAdapterBase {
  private InterstitialAd interstitialAd;
  private InterstitialEventForwarder eventForwarder;

  public ScarInterstitialAdapter(
          Context context,
          QueryHolder adData,
          ResultField config,
          AdapterErrorHandler errorHandler,
          InterstitialAdListener listener) {

    // The arguments reach the base in config, adData order, which differs from this constructor's
    // own order.
    super(context, config, adData, errorHandler);

    this.interstitialAd = new InterstitialAd(context);
    interstitialAd.setAdUnitId(config.getTitle());

    this.eventForwarder = new InterstitialEventForwarder(interstitialAd, listener);
  }

  /** Present the interstitial ad in the associated activity. */
  @Override
  public void show(Activity activity) {
    if (interstitialAd.isLoaded()) {
      interstitialAd.show();
    } else {
        // Showing before a load completes reports adNotLoaded for this config instead of showing.
        errorHandler.handleError(GmaAdapterError.adNotLoaded(config));
    }
  }

  @Override
  public void doLoad(AdLoadCallback listener, AdRequest adRequest) {
    // The ad gets the forwarder's listener, and the forwarder gets the caller's callback, before
    // loadAd, so the loaded event reaches both.
    interstitialAd.setAdListener(eventForwarder.getAdListener());
    eventForwarder.setListener(listener);
    interstitialAd.loadAd(adRequest);
  }
}
