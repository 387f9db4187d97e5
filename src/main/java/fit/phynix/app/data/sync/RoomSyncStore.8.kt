package fit.phynix.app.data.sync

import androidx.room.withTransaction
import fit.phynix.app.data.local.OutboxDao
import fit.phynix.app.data.local.PhynixDatabase
import fit.phynix.app.data.local.SyncStatus
import fit.phynix.app.data.local.WorkoutDao
import fit.phynix.app.data.remote.WorkoutDto
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Room-backed SyncStore. Each method that writes does all its work inside one database
 * transaction.
 */
@Singleton
class RoomSyncStore @Inject constructor(
    private val db: PhynixDatabase,
    private val workouts: WorkoutDao,
    private val outbox: OutboxDao,
) : SyncStore {

    /**
     * If seenIds is empty, every row of the account counts as absent, so every confirmed row with
     * an empty outbox is deleted.
     */
    override suspend fun removeAbsentConfirmed(accountId: String, seenIds: Set<String>) {
        db.withTransaction {
            // The account check runs inside the transaction, so no write is made for an account
            // that is not current at that point.
            if (!isCurrent(accountId)) return@withTransaction
            // Of the rows absent from the server, delete only the confirmed ones with
            // nothing left in the outbox. The other absent rows keep their local edits
            // and are marked so they get resynced.
            val confirmed = workouts.confirmedIds(accountId).toSet()
            val absent = workouts.allIds(accountId).filter { it !in seenIds }
            val (toDelete, surviving) = absent.partition { it in confirmed && outbox.opsFor(it).isEmpty() }
            // Chunked to stay under SQLite's bound-argument limit on big pulls.
            toDelete.chunked(400).forEach { workouts.deleteByIds(it) }
            surviving.forEach { key ->
                workouts.getWorkout(key)?.workout?.let {
                    workouts.upsertWorkout(it.copy(rev = -2, serverUpdatedAt = null))
                }
            }
        }
    }

    override suspend fun bodylessConflictIds(accountId: String): List<String> =
        workouts.conflictIds(accountId)

    override suspend fun fillConflicts(
        accountId: String,
        ids: List<String>,
        found: Map<String, WorkoutDto>,
    ) {
        db.withTransaction {
            if (!isCurrent(accountId)) return@withTransaction
            // Re-verify per row: anything that ceased to be an unresolved conflict
            // keeps its state. The local ack is kept only when the server body has
            // the same revision as the row; otherwise nothing is acked. A conflict
            // the server no longer has is deleted.
            ids.forEach { key ->
                val local = workouts.getWorkout(key)?.workout ?: return@forEach
                if (local.syncStatus != SyncStatus.CONFLICT) return@forEach
                val w = found[key]
                // A server rev of 7 against a local rev of 7 keeps ackedLocalVersion. A server rev
                // of 8 gives -1.
                val acked = if (w != null && w.rev == local.rev) local.ackedLocalVersion else -1
                if (w != null) installServerSide(accountId, local, w.rev, w, System.currentTimeMillis(), local.changeNote, acked)
                else workouts.deleteByIds(listOf(key))
            }
        }
    }

    // True if the outbox still holds sendable operations for this account.
    override suspend fun hasUnsent(accountId: String): Boolean =
        outbox.sendableCount(accountId) > 0

    private companion object
}
