package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

import model.ResultField;

import signals.SignalCallback;

public interface f_2 {

    void c(Context context, ResultField field, h_2 listener);

    /**
     * Type comes before placement id, unlike the error factory, which takes placement id first.
     */
    void b(Activity activity, String type, String placementId);

    void a(Context context, String[] interstitialAdUnits, String[] rewardedAdUnits, SignalCallback callback);

    void d(Context context, ResultField field, g_2 listener);
}
