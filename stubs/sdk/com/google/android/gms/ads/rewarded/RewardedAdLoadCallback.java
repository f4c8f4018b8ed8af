package com.google.android.gms.ads.rewarded;

/** Stand-in for Google Mobile Ads: hears how loading a rewarded ad ended. */
public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
