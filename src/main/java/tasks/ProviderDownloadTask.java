/*
 * A Runnable for an executor or thread. It asks ProviderFactory for the provider, passing true as
 * the last argument, and broadcasts only when a provider comes back. Any exception is logged with
 * the provider id and swallowed, so a failed download sends no broadcast.
 */
package tasks;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.catalog.ProviderFactory;

/**
 * Downloads a repository provider's XML that is missing or out of date, then announces it with
 * the broadcast service.PROVIDER_DOWNLOADED (NewAccountActivity rebuilds its form on it).
 */
public class ProviderDownloadTask implements Runnable {
    private final Context context;
    private final String providerId;

    public ProviderDownloadTask(Context context, String providerId) {
        this.context = context.getApplicationContext();
        this.providerId = providerId;
    }

    @Override
    public void run() {
        try {
            if (ProviderFactory.createProvider(context, providerId, true) != null) {
                // setPackage limits delivery to receivers in this app.
                context.sendBroadcast(new Intent("service.PROVIDER_DOWNLOADED").setPackage(context.getPackageName()));
            }
        } catch (Exception e) {
            Log.e("ProviderDownloadTask", "provider " + providerId, e);
        }
    }
}
