package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

import model.ResultField;

import signals.SignalCallback;

public interface ScarAdsAdapter {

    void loadRewardedAd(Context context, ResultField field, RewardedAdListener listener);

    /**
     * Type comes before placement id, unlike the error factory, which takes placement id first.
     */
    void showAd(Activity activity, String type, String placementId);

    void collectSignals(Context context, String[] interstitialAdUnits, String[] rewardedAdUnits, SignalCallback callback);

    void loadInterstitialAd(Context context, ResultField field, InterstitialAdListener listener);
}
