package app.sync

import app.db.LocalDataSource
import app.remote.RemoteStore
import app.request.BalanceRequest
import app.result.ResultWrapper

/**
 * What a background balance job updates through (the accounts on the device and the operators'
 * sites) and which failures it gives up on.
 */
interface ErrorPolicy {

    fun getPrimaryStore(): LocalDataSource

    fun getSecondaryStore(): RemoteStore

    fun isUnrecoverable(failureReason: ResultWrapper.FailureReason): Boolean

    /** The shared logic that the services and workers delegate to, with themselves as the policy. */
    object ErrorPolicies {

        /** Only an account that no longer exists cannot be updated by trying again. */
        fun isUnrecoverable(policy: ErrorPolicy, failureReason: ResultWrapper.FailureReason): Boolean =
            failureReason == ResultWrapper.FailureReason.NO_ACCOUNT

        /**
         * Updates the request's account from its site and reports the result that the device now
         * holds: the account gone, its update failed (status 100), or done.
         */
        fun handleRequest(policy: ErrorPolicy, request: BalanceRequest, resultHandler: (ResultWrapper<Unit>) -> Unit) {
            policy.getSecondaryStore().update(request)
            val account = policy.getPrimaryStore().getAccount(request)
            resultHandler(when {
                account == null -> ResultWrapper.failure(ResultWrapper.FailureReason.NO_ACCOUNT)
                account.status == 100 -> ResultWrapper.failure(ResultWrapper.FailureReason.UPDATE_ERROR)
                else -> ResultWrapper.success(Unit)
            })
        }
    }
}
