/*
 * Collects ad query signals for interstitial and rewarded ad units and reports them as one JSON
 * string. collectSignals starts one asynchronous request per unit. Each request writes into a
 * QueryHolder kept in the shared QueryCache and leaves the counter through QueryInfoCallback. A
 * SignalsCollector is then handed to the counter to read the cache. The cache is a static field
 * that each constructor overwrites, so every instance reads the cache supplied last.
 */
package app.ads2;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import com.unity3d.scar.adapter.common.PendingTaskCounter;

import java.util.HashMap;
import java.util.Map;

import signals.SignalCallback;
import signals.SignalCollector;

import org.json.JSONObject;

public class SignalProvider implements SignalCollector {
    private static QueryCache cache;

    public SignalProvider(QueryCache queryCache) {
        cache = queryCache;
    }

    private void requestQueryInfo(Context context, String adUnit, AdFormat adFormat, PendingTaskCounter counter) {
        AdRequest request = new AdRequest.Builder().build();
        QueryHolder holder = new QueryHolder(adUnit);
        QueryInfoCallback callback = new QueryInfoCallback(holder, counter);
        // Stored before generate starts, so the collector can find the holder even before its
        // callback writes. A later request for the same unit id, even in the other format,
        // replaces this holder in the cache.
        cache.putHolder(adUnit, holder);
        QueryInfo.generate(context, adFormat, request, callback);
    }

    private class SignalsCollector implements Runnable {
        private SignalCallback callback;

        public SignalsCollector(SignalCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            String error = null;
            HashMap<String, String> signals = new HashMap<>();
            // Reads every holder in the cache, including holders left by earlier calls, not only
            // the units of this call.
            final Map<String, QueryHolder> holderMap = cache.getHolders();
            for (Map.Entry<String, QueryHolder> entry : holderMap.entrySet()) {
                QueryHolder holder = entry.getValue();
                // Every holder gets an entry, with null text when no QueryInfo was set, so any
                // non-empty cache yields JSON.
                signals.put(holder.getAdUnitId(), holder.getQueryText());
                if (holder.getError() != null) {
                    error = holder.getError();
                }
            }

            if (signals.size() > 0) {
                JSONObject json = new JSONObject(signals);
                callback.onSignalsCollected(json.toString());
            } else if (error == null) {
                callback.onSignalsCollected("");
            } else {
                callback.onSignalsCollectionFailed(error);
            }
        }
    }

    @Override
    public void collectSignals(Context context, String[] interstitialAdUnits, String[] rewardedAdUnits, SignalCallback signalCallback) {
        // A fresh counter for each call; counter.enter() runs once per unit, before its request.
        PendingTaskCounter counter = new PendingTaskCounter();

        for (String id : interstitialAdUnits) {
            counter.enter();
            requestQueryInfo(context, id, AdFormat.INTERSTITIAL, counter);
        }

        for (String id : rewardedAdUnits) {
            counter.enter();
            requestQueryInfo(context, id, AdFormat.REWARDED, counter);
        }

        // Handed to counter.runWhenDone only after every request has been started.
        counter.runWhenDone(new SignalsCollector(signalCallback));
    }
}
