package com.facebook;

import android.content.Context;

/** Stand-in for the Facebook SDK's initialisation (p: is initialised, v: initialise). */
public final class d_2 {
    private static boolean initialized;

    public static synchronized boolean p() {
        return initialized;
    }

    public static synchronized void v(Context context) {
        initialized = true;
    }
}
