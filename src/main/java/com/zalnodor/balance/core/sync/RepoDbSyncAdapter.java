package com.zalnodor.balance.core.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

import com.zalnodor.balance.BalanceApplication;

import app.catalog.RepoUpdateCallback;
import app.catalog.RepoUpdater;

import accountsync.SyncResultHandler;

/**
 * Manages Background Sync for RepoDb. Requires the use of the
 * {@link RepoDbSyncService}.
 * 
 * This class is instantiated in RepoDbSyncService, which also binds
 * SyncAdapter to the system. SyncAdapter should only be initialized in
 * SyncService, never anywhere else.
 */
final class RepoDbSyncAdapter extends AbstractThreadedSyncAdapter {
    private final RepoUpdateCallback callback;

    RepoDbSyncAdapter(final Context context, final boolean autoInitialize) {
        super(context, autoInitialize);
        // One result handler is kept for the adapter's lifetime and is passed to every update run.
        callback = new SyncResultHandler(context);
    }

    /**
     * Returns null when the application context is not a BalanceApplication; the sync then does
     * nothing.
     */
    private RepoUpdater getSyncManager() {
        Context appCtx = getContext().getApplicationContext();
        if (appCtx instanceof BalanceApplication) {
            BalanceApplication app = (BalanceApplication) appCtx;
            return app.getUpdater();
        }
        return null;
    }

    @Override
    public void onPerformSync(final Account account, final Bundle extras,
            final String authority, final ContentProviderClient provider,
            final SyncResult syncResult) {
        final RepoUpdater updater = getSyncManager();
        if (updater != null) {
            // This check only logs. update is still called while an update is already running.
            if (updater.isUpdating()) {
                Log.d("SyncAdapter", ">>> onPerformSync() - already updating!");
            }
            Log.d("SyncAdapter", ">>> onPerformSync()");
            // onPerformSync runs on a background thread supplied by AbstractThreadedSyncAdapter,
            // not on the main thread.
            updater.update(getContext(), callback, false);
        }
    }
}
