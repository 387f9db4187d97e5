package fit.phynix.app.data.sync

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import dagger.hilt.android.qualifiers.ApplicationContext
import fit.phynix.app.data.local.AccountDao
import fit.phynix.app.data.local.OutboxDao
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Thin wrapper around WorkManager. Trigger sync from anywhere via [requestSync]. */
@Singleton
class SyncScheduler @Inject constructor(
    @ApplicationContext private val context: Context,
    private val engine: SyncEngine,
    private val outbox: OutboxDao,
    private val accounts: AccountDao,
) : SyncTrigger, SyncGateway {

    /**
     * SupervisorJob keeps one failed sync pass from cancelling the scope, so later requestSync
     * launches still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private fun enqueue() {
        // Retry results back off exponentially from 30 seconds; the pass waits for any connected
        // network.
        val request = OneTimeWorkRequest.Builder(SyncWorker::class.java)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
            .build()
        // One unique name means at most one chain: a new request appends to pending work, or
        // replaces it if that work failed or was cancelled.
        WorkManager.getInstance(context)
            .enqueueUniqueWork(SyncWorker.UNIQUE_NAME, ExistingWorkPolicy.APPEND_OR_REPLACE, request)
    }

    /**
     * Enqueues the network-constrained worker and also runs a sync pass
     * right away in the scheduler's own scope.
     */
    override fun requestSync() {
        enqueue()
        // Fire-and-forget pass that runs even when offline; the enqueued worker still runs once
        // the network is available.
        scope.launch { engine.sync() }
    }

    /**
     * Runs a sync pass and reports whether everything is synced: the outcome
     * combined with the account's sendable outbox count. With no account
     * there is nothing to sync, so it counts as synced.
     */
    override suspend fun syncNow(): Boolean {
        enqueue()
        val outcome = engine.sync()
        // With no account the sync has already run, so this reports synced.
        val id = accounts.get()?.id ?: return true
        return fullySynced(outcome, outbox.sendableCount(id))
    }

}
