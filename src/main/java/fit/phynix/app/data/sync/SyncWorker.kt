/*
 * Runs one SyncEngine pass as a Hilt-injected CoroutineWorker and maps its outcome to a
 * WorkManager Result.
 */
package fit.phynix.app.data.sync

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

/** Runs one sync pass. */
@HiltWorker
class SyncWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val engine: SyncEngine,
) : CoroutineWorker(context, params) {

    /**
     * The when has no else branch, so any new SyncOutcome needs its own branch here.
     */
    override suspend fun doWork(): Result = when (engine.sync()) {
        SyncOutcome.Done -> Result.success()
        // WorkManager then reschedules using the exponential 30-second backoff that SyncScheduler
        // sets.
        SyncOutcome.Retry -> Result.retry()
        // An expired session is not a work failure; don't retry.
        SyncOutcome.SessionExpired -> Result.success()
    }

    companion object {
        /**
         * SyncScheduler enqueues under this name with APPEND_OR_REPLACE.
         */
        const val UNIQUE_NAME = "phynix-sync"
    }
}
