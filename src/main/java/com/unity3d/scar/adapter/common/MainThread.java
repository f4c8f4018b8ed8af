package com.unity3d.scar.adapter.common;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread, where ads must be loaded and shown. */
public class MainThread {
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
