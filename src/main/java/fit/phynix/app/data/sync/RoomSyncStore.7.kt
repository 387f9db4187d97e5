package fit.phynix.app.data.sync

import androidx.room.withTransaction
import fit.phynix.app.data.local.AccountDao
import fit.phynix.app.data.local.OutboxDao
import fit.phynix.app.data.local.PhynixDatabase
import fit.phynix.app.data.local.ProgressCacheEntity
import fit.phynix.app.data.local.ReceiptEntity
import fit.phynix.app.data.local.WorkoutDao
import fit.phynix.app.data.remote.AccountDto
import fit.phynix.app.data.remote.ProgressDto
import fit.phynix.app.data.remote.ReceiptDto
import fit.phynix.app.data.remote.WorkoutDto
import fit.phynix.app.data.toEntity
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.Json

/**
 * [SyncStore] backed by the Room database.
 */
@Singleton
class RoomSyncStore @Inject constructor(
    private val db: PhynixDatabase,
    private val accounts: AccountDao,
    private val workouts: WorkoutDao,
    private val outbox: OutboxDao,
    private val json: Json,
) : SyncStore {

    override suspend fun applySnapshotPage(
        accountId: String,
        account: AccountDto?,
        workouts: List<WorkoutDto>,
        nowMs: Long,
    ) {
        // The current-account check and every write commit together in one transaction; a page for
        // an account that is not current is dropped with nothing written.
        db.withTransaction {
            // Exits the transaction block only, so the caller sees a normal return either way.
            if (!isCurrent(accountId)) return@withTransaction
            account?.let { applyAccountInTx(it) }
            workouts.forEach { applyWorkout(accountId, it, nowMs) }
        }
    }

    override suspend fun applyRewards(
        accountId: String,
        progress: ProgressDto?,
        receipts: List<ReceiptDto>,
    ) {
        db.withTransaction {
            if (!isCurrent(accountId)) return@withTransaction
            progress?.let { cacheProgress(accountId, it) }
            receipts.forEach { cacheReceipt(accountId, it) }
        }
    }

    private suspend fun applyAccountInTx(account: AccountDto) {
        // With no local account row, the server account is ignored rather than inserted.
        val local = accounts.get() ?: return
        if (local.id != account.id) return
        // A pending profile op wins over the server's account echo.
        if (hasProfileOps(local.id)) return
        // Keeps the local sync cursor; the server copy never overwrites it.
        accounts.upsert(account.toEntity(local.syncCursor))
    }

    private suspend fun cacheProgress(accountId: String, p: ProgressDto) {
        db.progressDao().upsertIfNewer(
            ProgressCacheEntity(
                accountId = accountId,
                rev = p.rev,
                json = json.encodeToString(ProgressDto.serializer(), p),
                updatedAt = System.currentTimeMillis(),
            ),
        )
    }

    private suspend fun cacheReceipt(accountId: String, r: ReceiptDto) {
        db.receiptDao().upsertIfNewer(
            ReceiptEntity(
                workoutId = r.workoutId,
                accountId = accountId,
                rev = r.rev,
                json = json.encodeToString(ReceiptDto.serializer(), r),
            ),
        )
    }

    override suspend fun setCursor(accountId: String, cursor: Long) {
        // Runs outside any transaction and without the current-account check, unlike the apply
        // methods.
        accounts.setSyncCursor(accountId, cursor)
    }

    override suspend fun hasWaiting(accountId: String): Boolean = outbox.waitingCount(accountId) > 0
}
