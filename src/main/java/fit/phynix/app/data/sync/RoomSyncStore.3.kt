package fit.phynix.app.data.sync

import fit.phynix.app.data.local.SyncStatus
import fit.phynix.app.data.local.WorkoutDao
import fit.phynix.app.data.local.WorkoutEntity
import fit.phynix.app.data.remote.WorkoutDto
import fit.phynix.app.data.toEntities
import javax.inject.Singleton
import kotlinx.serialization.json.Json

@Singleton
class RoomSyncStore(
    private val workouts: WorkoutDao,
    private val json: Json,
) : SyncStore {

    /** Decode the recorded server-side body; null = deleted or unreadable. Outer null = no body recorded. */
    private fun recordedSide(w: WorkoutEntity): Pair<Int, WorkoutDto?>? {
        // A negative pendingServerRev means no server body was recorded.
        if (w.pendingServerRev < 0) return null
        val rev = w.pendingServerRev
        // A missing or undecodable JSON body gives a null dto, which callers treat the same as a
        // server-side delete.
        val dto = w.pendingServerJson?.let { runCatching { json.decodeFromString(WorkoutDto.serializer(), it) }.getOrNull() }
        return rev to dto
    }

    /**
     * Install a server-side workout. A null [body] marks [local] as deleted and synced
     * at [rev]. Otherwise the old exercises of [local] are deleted by workoutId and the
     * body's workout, exercises and sets are written, keeping the row's localVersion and
     * isConflictCopy. [acked] is stored as lastPulledLocalVersion.
     */
    private suspend fun installServerSide(
        accountId: String,
        local: WorkoutEntity,
        rev: Int,
        body: WorkoutDto?,
        nowMs: Long,
        note: Int,
        acked: Int = -1,
    ) {
        if (body == null) {
            // The pending server fields are cleared so this body isn't installed again.
            workouts.upsertWorkout(local.copy(
                serverRev = rev, isDeleted = true, syncStatus = SyncStatus.SYNCED,
                pendingOp = null, syncError = null, updatedAt = nowMs,
                lastPulledLocalVersion = -1, note = note,
                pendingServerRev = -1, pendingServerJson = null,
            ))
            return
        }
        val (parsed, exercises, sets) = body.toEntities(accountId, nowMs)
        // Old exercises are removed before the new ones are inserted, so exercises missing from
        // the body don't linger and the fresh rows aren't deleted.
        workouts.deleteExercisesOf(local.workoutId)
        workouts.upsertWorkout(parsed.copy(
            localVersion = local.localVersion,
            lastPulledLocalVersion = acked,
            isConflictCopy = local.isConflictCopy,
            note = note,
        ))
        workouts.insertExercises(exercises)
        workouts.insertSets(sets)
    }

    private companion object
}
