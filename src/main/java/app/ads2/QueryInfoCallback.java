package app.ads2;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import com.unity3d.scar.adapter.common.PendingTaskCounter;

/**
 * Writes the outcome into its holder first, then calls counter.leave() on both the success and the
 * failure path.
 */
public class QueryInfoCallback extends QueryInfoGenerationCallback {

    private PendingTaskCounter counter;
    private QueryHolder holder;

    public QueryInfoCallback(QueryHolder holder, PendingTaskCounter counter) {
        this.counter = counter;
        this.holder = holder;
    }

    @Override
    public void onFailure(String error) {
        holder.setError(error);
        counter.leave();
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        holder.setQueryInfo(queryInfo);
        counter.leave();
    }
}
