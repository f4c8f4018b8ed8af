package com.iab.omid.library.vungle;

/**
 * Stand-in for the Open Measurement SDK bundled with Vungle. The ad SDK that carries it activates
 * it before any ad shows, so here it is always active.
 */
public final class Omid {
    public static boolean isActive() {
        return true;
    }
}
