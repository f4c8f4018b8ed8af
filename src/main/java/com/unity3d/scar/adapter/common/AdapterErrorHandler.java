package com.unity3d.scar.adapter.common;

/** Receives the adapter's errors; the host of the adapter hands it in. */
public interface AdapterErrorHandler {
    void handleError(AdapterError error);
}
