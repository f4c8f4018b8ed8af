package com.zalnodor.balance.core.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service that binds the sync adapter to the system.
 * 
 * @see RepoDbSyncAdapter
 */
public class RepoDbSyncService extends Service {

    /** Storage for an instance of the sync adapter */
    private static RepoDbSyncAdapter syncAdapter;

    @Override
    public int onStartCommand(final Intent intent, final int flags,
            final int startId) {
        // With START_NOT_STICKY the system does not restart this service after its process is
        // killed; the service lives through binding.
        return START_NOT_STICKY;
    }

    /**
     * Create an instance of the sync adapter
     */
    private RepoDbSyncAdapter getSyncAdapter() {
        // One adapter is shared by all service instances. The lock stops two concurrent binds from
        // each constructing an adapter.
        if (syncAdapter == null) {
            synchronized (RepoDbSyncService.class) {
                if (syncAdapter == null) {
                    syncAdapter = new RepoDbSyncAdapter(
                            getApplicationContext(), false);
                }
            }
        }
        return syncAdapter;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return getSyncAdapter().getSyncAdapterBinder();
    }
}
