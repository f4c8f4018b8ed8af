package com.unity3d.scar.adapter.common;

import com.google.android.gms.ads.rewarded.RewardItem;

/** Hears the events of a rewarded ad; the host of the adapter hands it in. */
public interface RewardedAdListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    void onAdClosed();

    void onAdRewarded(RewardItem rewardItem);

    void onAdFailedToShow(int errorCode);
}
