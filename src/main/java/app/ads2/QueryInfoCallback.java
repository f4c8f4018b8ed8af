package app.ads2;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import com.unity3d.scar.adapter.common.a_2;

/**
 * Writes the outcome into its holder first, then calls counter.b() on both the success and the
 * failure path.
 */
public class QueryInfoCallback extends QueryInfoGenerationCallback {

    private a_2 counter;
    private QueryHolder holder;

    public QueryInfoCallback(QueryHolder holder, a_2 counter) {
        this.counter = counter;
        this.holder = holder;
    }

    @Override
    public void onFailure(String error) {
        holder.setError(error);
        counter.b();
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        holder.setQueryInfo(queryInfo);
        counter.b();
    }
}
