/*
 * Process-wide holder that hands out the same local and remote data stores on every call.
 */
package app.di;

import app.db.LocalDataSource;
import app.remote.RemoteDataSource;

/**
 * Hands out the data stores, one of each for the process.
 */
public final class ServiceLocator {
    /**
     * Created eagerly when the class loads, along with both stores.
     */
    public static final ServiceLocator instance = new ServiceLocator();

    private final LocalDataSource localDataSource = new LocalDataSource();
    private final RemoteDataSource remoteDataSource = new RemoteDataSource();

    public LocalDataSource localDataSource() {
        return localDataSource;
    }

    public RemoteDataSource remoteDataSource() {
        return remoteDataSource;
    }
}
