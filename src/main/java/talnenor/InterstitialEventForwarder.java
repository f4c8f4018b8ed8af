/*
 * Passes interstitial ad events from the Google Mobile Ads listener to the adapter's event
 * handler. Loaded, clicked, closed and opened reach the handler given to the constructor. A load
 * also reaches the load callback set by setListener, which stays null until set. The ad receives
 * these events through the listener returned by getAdListener.
 */
package talnenor;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.scar.adapter.common.InterstitialAdListener;

import model.AdLoadCallback;

/** Event forwarder for the Interstitial ad events. */
public class InterstitialEventForwarder {
  private InterstitialAd interstitialAd;
  private InterstitialAdListener eventHandler;
  private AdLoadCallback listener;

  public InterstitialEventForwarder(InterstitialAd interstitialAd, InterstitialAdListener listener) {
    this.interstitialAd = interstitialAd;
    this.eventHandler = listener;
  }

  public AdListener getAdListener() {
    return adListener;
  }

  /** Sets the adapter listener. */
  public void setListener(AdLoadCallback listener) {
    this.listener = listener;
  }

  /** AdListener that forwards the interstitial ad events. */
  private AdListener adListener =
          new AdListener() {
            @Override
            public void onAdLoaded() {
              eventHandler.onAdLoaded();
              // The load callback is optional and may be replaced before each load, so only the
              // latest one hears this event.
              if (listener != null) {
                listener.onAdLoaded();
              }
            }

            @Override
            public void onAdClicked() {
              eventHandler.onAdClicked();
            }

            @Override
            public void onAdClosed() {
              eventHandler.onAdClosed();
            }

            @Override
            public void onAdOpened() {
                eventHandler.onAdOpened();
            }
          };
}
