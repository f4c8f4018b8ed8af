/*
 * Coroutine worker base that meets ErrorPolicy: failure checks go to ErrorPolicy.ErrorPolicies
 * with the worker itself, and both stores come lazily from ServiceLocator.
 */
package app.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.di.ServiceLocator
import app.remote.RemoteDataSource
import app.remote.RemoteStore
import app.result.ResultWrapper

abstract class BaseBalanceWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), app.sync.ErrorPolicy {
    private val primaryStore: Lazy<app.db.LocalDataSource> = lazy { ServiceLocator.instance.localDataSource() }
    private val secondaryStore: Lazy<RemoteDataSource> = lazy { ServiceLocator.instance.remoteDataSource() }

    override fun isUnrecoverable(reason: ResultWrapper.FailureReason): Boolean {
        return app.sync.ErrorPolicy.ErrorPolicies.isUnrecoverable(this@BaseBalanceWorker, reason)
    }

    override fun getPrimaryStore() = primaryStore.value

    /**
     * Goes through getRemoteStore, so a subclass can supply a different remote store; by default
     * it is the lazily resolved RemoteDataSource.
     */
    override fun getSecondaryStore(): RemoteStore = getRemoteStore()

    open fun getRemoteStore() = secondaryStore.value
}
