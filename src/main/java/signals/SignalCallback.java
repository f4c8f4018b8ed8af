/*
 * The result channel of SignalCollector.collectSignals, carrying either the success text or the
 * failure text.
 */
package signals;

/** Receives the collected signals as one JSON text, or the error that stopped the collection. */
public interface SignalCallback {
    void onSignalsCollected(String signals);

    void onSignalsCollectionFailed(String error);
}
