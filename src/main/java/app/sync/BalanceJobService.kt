/*
 * Base JobService that meets the ErrorPolicy contract. It exposes a local and a remote data source
 * and forwards failure checks and request handling to ErrorPolicy.ErrorPolicies, passing itself.
 * Both stores are resolved from ServiceLocator lazily, on first access rather than at
 * construction.
 */
package app.sync

import android.app.job.JobService
import app.di.ServiceLocator
import app.remote.RemoteDataSource
import app.request.BalanceRequest
import app.result.ResultWrapper

abstract class BalanceJobService() : JobService(), app.sync.ErrorPolicy {

    private val primaryStore: Lazy<app.db.LocalDataSource>
    private val secondaryStore: Lazy<RemoteDataSource>

    init {
        this.primaryStore = lazy({ ServiceLocator.instance.localDataSource() })
        this.secondaryStore = lazy({ ServiceLocator.instance.remoteDataSource() })
    }

    override fun getPrimaryStore(): app.db.LocalDataSource {
        return primaryStore.value
    }

    override fun getSecondaryStore(): RemoteDataSource {
        return secondaryStore.value
    }

    override fun isUnrecoverable(failureReason: ResultWrapper.FailureReason): Boolean {
        return app.sync.ErrorPolicy.ErrorPolicies.isUnrecoverable(this@BalanceJobService, failureReason)
    }

    /**
     * Open, so subclasses can replace the shared handling; results arrive through resultHandler.
     */
    open fun handleRequest(request: BalanceRequest, resultHandler: (ResultWrapper<Unit>) -> Unit) {
        ErrorPolicy.ErrorPolicies.handleRequest(this@BalanceJobService, request, resultHandler)
    }
}
