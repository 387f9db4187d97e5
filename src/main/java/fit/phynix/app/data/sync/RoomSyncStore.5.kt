package fit.phynix.app.data.sync

import androidx.room.withTransaction
import fit.phynix.app.data.local.AccountDao
import fit.phynix.app.data.local.OutboxDao
import fit.phynix.app.data.local.OutboxOpType
import fit.phynix.app.data.local.OutboxStatus
import fit.phynix.app.data.local.PhynixDatabase
import fit.phynix.app.data.local.SyncOutboxEntity
import fit.phynix.app.data.local.SyncStatus
import fit.phynix.app.data.local.WorkoutDao
import fit.phynix.app.data.local.WorkoutEntity
import fit.phynix.app.data.remote.AccountDto
import fit.phynix.app.data.remote.WorkoutDto
import fit.phynix.app.data.toEntity
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.Json

@Singleton
class RoomSyncStore @Inject constructor(
    private val db: PhynixDatabase,
    private val accounts: AccountDao,
    private val workouts: WorkoutDao,
    private val outbox: OutboxDao,
    private val json: Json,
) : SyncStore {

    // While another profile update is still pending, only the server revision is taken over
    // so the local unsent edits are not overwritten.
    override suspend fun applyProfile(op: SyncOutboxEntity, account: AccountDto) = db.withTransaction {
        // A missing or different stored account skips the apply and leaves the op queued.
        val cur = accounts.get()?.takeIf { it.id == op.accountId } ?: return@withTransaction
        // The op is deleted first so that the superseded check below sees only other pending
        // profile updates, not this one.
        outbox.delete(op.opId)
        val superseded = outbox.opsFor(cur.id).any { it.opType == OutboxOpType.PROFILE_UPDATE && it.status != OutboxStatus.FAILED }
        val merged = if (superseded) cur.copy(profileRev = account.profileRev)
        else account.toEntity(cur.syncCursor)
        accounts.upsert(merged)
    }

    override suspend fun failProfile(op: SyncOutboxEntity, code: String) {
        // Failures for an account that is no longer current are dropped.
        if (isCurrent(op.accountId)) {
            outbox.update(op.copy(status = OutboxStatus.FAILED, lastError = code))
        }
    }

    override suspend fun applyAccount(account: AccountDto) = db.withTransaction {
        val cur = accounts.get()?.takeIf { it.id == account.id } ?: return@withTransaction
        // Failed profile ops do not block this; any other queued profile update keeps the local
        // row.
        if (hasProfileOps(cur.id)) return@withTransaction
        accounts.upsert(account.toEntity(cur.syncCursor))
    }

    private suspend fun hasProfileOps(accountId: String): Boolean =
        outbox.all(accountId).any { it.opType == OutboxOpType.PROFILE_UPDATE && it.status != OutboxStatus.FAILED }

    // A workout is protected when it has local changes or queued outbox operations.
    private suspend fun isProtected(w: WorkoutEntity?): Boolean {
        if (w == null) return false
        return w.syncStatus != SyncStatus.SYNCED || outbox.opsFor(w.workoutId).isNotEmpty()
    }

    // Remembers a newer server revision (and its payload) without touching the local data.
    private suspend fun record(local: WorkoutEntity, rev: Int, dto: WorkoutDto?) {
        // Only a revision newer than both the local row and any already recorded one is kept; with
        // rev 5 and pending 7, rev 6 is ignored and rev 8 is stored.
        if (rev > local.rev && rev > local.pendingServerRev) {
            workouts.upsertWorkout(local.copy(pendingServerRev = rev, dtoJson = dto?.let { json.encodeToString(WorkoutDto.serializer(), it) }))
        }
    }
}
