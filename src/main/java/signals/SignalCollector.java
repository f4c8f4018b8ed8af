/*
 * collectSignals returns nothing; results reach the caller only through the SignalCallback passed
 * in.
 */
package signals;

import android.content.Context;

/** Collects the query signals of the given interstitial and rewarded ad units. */
public interface SignalCollector {
    void collectSignals(Context context, String[] interstitialAdUnits, String[] rewardedAdUnits, SignalCallback callback);
}
