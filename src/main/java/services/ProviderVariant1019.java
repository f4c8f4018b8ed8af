/*
 * Built by InternalProviderFactory for id 1019. It has no getSiteUrl, so InternalProviderUrls has
 * no case for it, and loadData throws on every call.
 */
package services;

import android.content.Context;

import provider.AccountProvider;

/**
 * Internal provider 1019. The code names no site or page format for it, so an update ends with
 * an error message instead of balances.
 */
public class ProviderVariant1019 extends AccountProvider {

    public ProviderVariant1019(Context context) {
        super(context);
    }

    @Override
    public String getProviderId() {
        return "1019";
    }

    @Override
    protected int loadData() throws Exception {
        throw new Exception("Provider 1019: no site is known");
    }
}
