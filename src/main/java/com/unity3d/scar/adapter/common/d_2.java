package com.unity3d.scar.adapter.common;

/** Receives the adapter's errors; the host of the adapter hands it in. */
public interface d_2 {
    void handleError(l_2 error);
}
