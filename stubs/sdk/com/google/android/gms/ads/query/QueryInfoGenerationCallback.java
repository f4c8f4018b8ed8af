package com.google.android.gms.ads.query;

/** Stand-in for Google Mobile Ads: receives a generated query or the reason it failed. */
public abstract class QueryInfoGenerationCallback {
    public abstract void onSuccess(QueryInfo queryInfo);

    public abstract void onFailure(String error);
}
