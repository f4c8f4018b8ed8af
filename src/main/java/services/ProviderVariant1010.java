/*
 * Built under id 1010 by InternalProviderFactory and looked up by InternalProviderUrls. getSiteUrl
 * returns null, and loadData throws on every call before any data is read.
 */
package services;

import android.content.Context;

import provider.AccountProvider;

/**
 * Internal provider 1010. The code names no site or page format for it, so an update ends with
 * an error message instead of balances.
 */
public class ProviderVariant1010 extends AccountProvider {

    public ProviderVariant1010(Context context) {
        super(context);
    }

    public static String getSiteUrl() {
        return null;
    }

    @Override
    public String getProviderId() {
        return "1010";
    }

    @Override
    protected int loadData() throws Exception {
        throw new Exception("Provider 1010: no site is known");
    }
}
