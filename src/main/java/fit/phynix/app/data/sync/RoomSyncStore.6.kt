package fit.phynix.app.data.sync

import androidx.room.withTransaction
import fit.phynix.app.data.local.AccountDao
import fit.phynix.app.data.local.PhynixDatabase
import fit.phynix.app.data.local.SyncStatus
import fit.phynix.app.data.local.WorkoutDao
import fit.phynix.app.data.remote.ChangeDto
import fit.phynix.app.data.remote.WorkoutDto
import fit.phynix.app.data.toEntities
import javax.inject.Inject
import javax.inject.Singleton

/** Room-backed SyncStore. */
@Singleton
class RoomSyncStore @Inject constructor(
    private val db: PhynixDatabase,
    private val accounts: AccountDao,
    private val workouts: WorkoutDao,
) : SyncStore {
    /** Protected local workouts are recorded instead; otherwise a newer remote revision replaces the local one. */
    private suspend fun applyWorkout(accountId: String, dto: WorkoutDto, nowMs: Long) {
        val local = workouts.getWorkout(dto.id)?.workout
        if (local != null && isProtected(local)) { record(local, dto.rev, dto); return }
        // Only a strictly newer rev replaces the row, so replaying the same change does nothing.
        if (local == null || local.rev < dto.rev) {
            val (we, exs, sets) = toEntities(dto, accountId, nowMs)
            // Carries over the local-only fields from the existing row; a new row starts at 0,
            // false and 0.
            val kept = we.copy(localVersion = local?.localVersion ?: 0,
                isConflictCopy = local?.isConflictCopy ?: false,
                changeNote = local?.changeNote ?: 0)
            // Removes the old exercises first so only the incoming revision's exercises remain.
            workouts.deleteExercisesOf(dto.id)
            workouts.upsertWorkout(kept); workouts.insertExercises(exs); workouts.insertSets(sets)
        }
    }

    override suspend fun applyChanges(accountId: String, changes: List<ChangeDto>, nextCursor: Long, nowMs: Long) {
        db.withTransaction {
            // When isCurrent fails, nothing is applied and the sync cursor stays where it was.
            if (!isCurrent(accountId)) return@withTransaction
            for (ch in changes) {
                when {
                    ch.entityType == "workout" && ch.changeType == "upsert" && ch.workout != null ->
                        applyWorkout(accountId, ch.workout, nowMs)
                    ch.entityType == "workout" && ch.changeType == "delete" -> {
                        val local = workouts.getWorkout(ch.entityId)?.workout
                        // Deleting a workout that is not stored locally is ignored. Others are
                        // kept as tombstones instead of being removed.
                        if (local != null) {
                            if (isProtected(local)) record(local, ch.rev, null)
                            else workouts.upsertWorkout(local.copy(rev = ch.rev, deleted = true,
                                syncStatus = SyncStatus.SYNCED, updatedAt = nowMs, baseRev = -1))
                        }
                    }
                    ch.entityType == "profile" && ch.account != null -> applyAccountInTx(ch.account)
                    ch.entityType == "progress" && ch.progress != null -> cacheProgress(accountId, ch.progress)
                    ch.entityType == "receipt" && ch.receipt != null -> cacheReceipt(accountId, ch.receipt)
                }
            }
            // The cursor advances in the same transaction as the changes, so a failure rolls back
            // both together. Unmatched or incomplete changes are still passed over.
            accounts.setSyncCursor(accountId, nextCursor)
        }
    }

}
