/*
 * Keeps query holders by ad unit id in a concurrent map that the request callbacks and the
 * collector share; putting an existing id replaces its holder.
 */
package app.ads2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QueryCache {
    private final Map<String, QueryHolder> holders = new ConcurrentHashMap<>();

    public Map<String, QueryHolder> getHolders() {
        return holders;
    }

    public QueryHolder getHolder(String id) {
        return holders.get(id);
    }

    public void putHolder(String id, QueryHolder holder) {
        holders.put(id, holder);
    }

}
