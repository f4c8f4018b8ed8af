/*
 * The Google Mobile Ads listener also has onAdFailedToLoad and onAdImpression.
 */
package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads: hears the events of an ad. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }
}
