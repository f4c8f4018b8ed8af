package com.google.android.gms.ads.rewarded;

/** Stand-in for Google Mobile Ads: hears the events of a shown rewarded ad. */
public abstract class RewardedAdCallback {
    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public void onUserEarnedReward(RewardItem reward) {
    }

    public void onRewardedAdFailedToShow(int errorCode) {
    }
}
