/*
 * A concrete BaseBalanceWorker whose doWork returns success at once, doing no work.
 */
package app.sync

import android.content.Context
import androidx.work.WorkerParameters

class BalanceWorker : app.sync.BaseBalanceWorker {

    constructor(context: Context, params: WorkerParameters) : super(context, params)

    override suspend fun doWork(): Result = Result.success()

    companion object {
    }
}
