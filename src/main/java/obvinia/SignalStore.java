/*
 * Concurrent map from ad unit id to QueryHolder, filled by ObviNiaCollector and read when signals
 * are summarized.
 */
package obvinia;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.ads2.QueryHolder;

public class SignalStore {
    private final Map<String, QueryHolder> signals = new ConcurrentHashMap<>();
    /**
     * Returns the live map, not a copy.
     */
    public Map<String, QueryHolder> getSignals() { return signals; }
    public QueryHolder getSignal(String id) { return signals.get(id); }
    public void putSignal(String id, QueryHolder signalEntry) { signals.put(id, signalEntry); }
}
