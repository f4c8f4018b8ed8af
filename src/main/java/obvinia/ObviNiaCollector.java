/*
 * Collects ad query signals for interstitial and rewarded ad unit ids and reports them as one JSON
 * string. Each id gets a QueryHolder kept in the shared SignalStore and a QueryInfo.generate
 * request whose callback holds that holder and a shared PendingTaskCounter. runWhenDone is handed
 * SignalsCollectedTask, which reads every holder in the store and calls the SignalCallback.
 */
package obvinia;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.PendingTaskCounter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.ads2.QueryHolder;
import app.ads2.QueryInfoCallback;

import signals.SignalCallback;
import signals.SignalCollector;

public class ObviNiaCollector implements SignalCollector {
    /**
     * Static, so every instance shares the store last passed to a constructor, and a summary task
     * reads that store rather than one fixed when it was created.
     */
    private static SignalStore store;
    public ObviNiaCollector(SignalStore store) {
        ObviNiaCollector.store = store;
    }
    private void requestSignal(Context context, String adUnitId, AdFormat adFormat, PendingTaskCounter counter) {
        AdRequest adMobRequest = new AdRequest.Builder().build();
        QueryHolder newSignal = new QueryHolder(adUnitId);
        QueryInfoCallback adMobCallback = new QueryInfoCallback(newSignal, counter);
        // Stored before generation starts, so the holder is already in the store when the callback
        // fills it; a repeated ad unit id replaces the earlier holder.
        store.putSignal(adUnitId,newSignal);
        QueryInfo.generate(context,adFormat,adMobRequest,adMobCallback);
    }
    @Override
    public void collectSignals(Context context,
                               String[] interstitialAdIds,
                               String[] rewardedAdIds,
                               SignalCallback cb) {
        PendingTaskCounter counter = new PendingTaskCounter();
        // add a reference for all the adformat
        for (String interstitialAdId : interstitialAdIds) {
            // Entered once per id before its request, so the counter tracks one pending task per
            // requested ad unit.
            counter.enter();
            requestSignal(context,interstitialAdId,AdFormat.INTERSTITIAL,counter);
        }

        for (String rewardedAdId : rewardedAdIds) {
            counter.enter();
            requestSignal(context,rewardedAdId,AdFormat.REWARDED,counter);
        }
        counter.runWhenDone(new SignalsCollectedTask(cb));
    }
    private class SignalsCollectedTask implements Runnable {
        public SignalsCollectedTask(SignalCallback callback) {
            this.callback = callback;
        }
        private SignalCallback callback;
        @Override
        public void run() {
            // The map covers every holder in the store, including ones from earlier collections,
            // not only the ids of this call.
            Map<String, String> signalMap = new HashMap<>();
            String lastError = null;
            // generate a signal map
            for (Map.Entry<String, QueryHolder> entry : store.getSignals().entrySet()) {
                QueryHolder signal = entry.getValue();
                signalMap.put(signal.getAdUnitId(), signal.getQueryText() );
                // This keeps the error of the last failing entry in
                // ConcurrentHashMap iteration order, which is unspecified.
                if (signal.getError() != null) {
                    lastError = signal.getError();
                }
            }
            if (signalMap.size() > 0) {
                JSONObject result = new JSONObject(signalMap);
                callback.onSignalsCollected(result.toString());
            } else if (lastError == null) {
                callback.onSignalsCollected("");
            } else {
                callback.onSignalsCollectionFailed(lastError);
            }
        }
    }
}
