package com.google.android.gms.ads.query;

/** Stand-in for Google Mobile Ads: a query together with the ad string served for it. */
public class AdInfo {
    private final QueryInfo queryInfo;
    private final String adString;

    /**
     * The query and ad string are kept without getters, unlike the real AdInfo's getQueryInfo and
     * getAdString.
     */
    public AdInfo(QueryInfo queryInfo, String adString) {
        this.queryInfo = queryInfo;
        this.adString = adString;
    }
}
