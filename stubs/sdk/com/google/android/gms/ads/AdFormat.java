/*
 * Google Mobile Ads also has banner, native and other formats.
 */
package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads: the ad formats signals are made for. */
public enum AdFormat {
    INTERSTITIAL,
    REWARDED
}
