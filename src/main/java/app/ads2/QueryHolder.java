/*
 * Holds the outcome of one query request for an ad unit. The request callback later sets either
 * the QueryInfo, on success, or the error text, on failure.
 */
package app.ads2;

import com.google.android.gms.ads.query.QueryInfo;

public class QueryHolder {

    private String adUnitId;
    private String error;
    private QueryInfo queryInfo;

    public QueryHolder(String id) {
        this.adUnitId = id;
    }

    public String getQueryText() {
        // Null while no QueryInfo has been set.
        return queryInfo != null? queryInfo.getQuery(): null;
    }

    public String getError() {
        return error;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public QueryInfo getQueryInfo() {
        return queryInfo;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setQueryInfo(QueryInfo queryInfo) {
        this.queryInfo = queryInfo;
    }
}
