package com.unity3d.scar.adapter.common;

/** Hears the events of an interstitial ad; the host of the adapter hands it in. */
public interface InterstitialAdListener {
    void onAdLoaded();

    void onAdClicked();

    void onAdClosed();

    void onAdOpened();
}
