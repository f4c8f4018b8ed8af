package obvinia;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Signal entries keyed by ad unit id, in a concurrent map so they can be added and iterated from
 * different threads.
 */
public class SignalStore {
    private final Map<String, SignalEntry> signals = new ConcurrentHashMap<>();
    public Map<String, SignalEntry> getSignals() { return signals; }
    public SignalEntry getSignal(String id) { return signals.get(id); }
    public void putSignal(String id, SignalEntry signalEntry) { signals.put(id, signalEntry); }
}
