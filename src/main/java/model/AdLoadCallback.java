/*
 * Single-method listener that an ad loader calls once its ad is ready.
 */
package model;

/** Told when an ad has loaded. */
public interface AdLoadCallback {
    void onAdLoaded();
}
