package fit.phynix.app.data.sync

import fit.phynix.app.core.RewardCalendar
import fit.phynix.app.data.asCopy
import fit.phynix.app.data.buildOp
import fit.phynix.app.data.local.OutboxDao
import fit.phynix.app.data.local.OutboxOpType
import fit.phynix.app.data.local.SyncOutboxEntity
import fit.phynix.app.data.local.SyncStatus
import fit.phynix.app.data.local.WorkoutDao
import fit.phynix.app.data.local.WorkoutEntity
import fit.phynix.app.data.local.WorkoutWithExercises
import fit.phynix.app.data.remote.SyncOpResultDto
import fit.phynix.app.data.remote.WorkoutDto
import fit.phynix.app.data.rowsOf
import fit.phynix.app.data.toDraft
import fit.phynix.app.data.toInputDto
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.Json

@Singleton
class RoomSyncStore @Inject constructor(
    private val workouts: WorkoutDao,
    private val outbox: OutboxDao,
    private val json: Json,
) : SyncStore {

    /**
     * Settles a conflicting op: drops the entity's queued ops, keeps an unsent edit as a copy, then installs the
     * server's version or parks the row as a conflict.
     */
    private suspend fun resolveConflict(
        accountId: String,
        op: SyncOutboxEntity,
        r: SyncOpResultDto,
        w: WorkoutEntity?,
        rec: Pair<Int, WorkoutDto?>?,
        nowMs: Long,
    ) {
        var serverWorkout = r.serverWorkout
        var serverRev = r.serverRev
        var deleted = r.serverDeleted == true
        // A record with a higher rev supersedes this result's embedded fields.
        if (rec != null && rec.first > (serverRev ?: -1)) {
            serverRev = rec.first
            serverWorkout = rec.second
            deleted = serverWorkout == null
        }
        // With no record and a pendingServerRev of -2, the result's embedded workout and deleted
        // flag are ignored, so the row is parked rather than overwritten.
        if (rec == null && w != null && w.pendingServerRev == -2) {
            serverWorkout = null
            deleted = false
        }

        // The full row is read before its ops are purged, because createCopy forks this snapshot.
        val now = workouts.getWorkout(op.entityId)
        outbox.deleteAllFor(op.entityId)
        // The queued ops stay dropped even when nothing is installed.
        if (w == null || now == null) return // nothing to install
        val wasEdit = op.opType == OutboxOpType.WORKOUT_UPSERT && !w.isDeleted
        // The unsent local edit survives as a copy.
        if (wasEdit) createCopy(accountId, now, nowMs)
        // 1 marks a conflict whose edit was kept as a copy, 2 one without. A server delete is
        // installed with note 0.
        val note = if (wasEdit) 1 else 2
        when {
            serverWorkout != null ->
                installServerSide(accountId, w, serverRev ?: w.rev, serverWorkout, nowMs, note)
            deleted ->
                installServerSide(accountId, w, serverRev ?: w.rev, null, nowMs, 0)
            // No server version to install: mark the row as a conflict.
            else -> park(w.copy(isDeleted = false), w.rev, note)
        }
    }

    /**
     * Parking also clears any held server rev and payload, so no stale server version is applied
     * later.
     */
    private suspend fun park(w: WorkoutEntity, rev: Int, note: Int) {
        workouts.upsertWorkout(
            w.copy(
                rev = rev,
                syncStatus = SyncStatus.CONFLICT,
                lastServerSyncAtMs = null,
                lastError = null,
                conflictNote = note,
                pendingServerRev = -1,
                pendingServerPayload = null,
            ),
        )
    }

    /**
     * Forks the user's unsent edit into a new local workout at rev 0, queued with its own upsert op.
     */
    private suspend fun createCopy(accountId: String, row: WorkoutWithExercises, nowMs: Long) {
        val copy = row.toDraft().asCopy()
        // Only a workout the server already has (rev > 0) is named as the copy's predecessor.
        val predecessor = if (row.workout.rev > 0) row.workout.workoutId else null
        val startedAt = Instant.ofEpochMilli(copy.startedAtMs)
        val (es, sets) = copy.rowsOf()
        val entity = WorkoutEntity(
            workoutId = copy.id,
            ownerUserId = accountId,
            rev = 0, // its own chain; the queued create's base
            type = copy.type,
            entrySource = copy.entrySource,
            title = copy.title,
            notes = copy.notes,
            startedAtMs = copy.startedAtMs,
            endedAtMs = copy.endedAtMs,
            activeSec = copy.activeSec,
            dayKey = RewardCalendar.rewardDay(startedAt).toString(),
            weekKey = RewardCalendar.rewardWeek(startedAt).toString(),
            isDeleted = false,
            syncStatus = SyncStatus.PENDING,
            lastServerSyncAtMs = null,
            lastError = null,
            updatedAtMs = nowMs,
            schemaVersion = 1,
            done = true,
            pendingPredecessorId = predecessor,
        )
        workouts.upsertWorkout(entity)
        workouts.insertExercises(es)
        workouts.insertSets(sets)
        // The payload names the same predecessor as the stored row.
        val input = copy.toInputDto().copy(pendingPredecessorId = predecessor)
        outbox.insert(
            buildOp(json, accountId, OutboxOpType.WORKOUT_UPSERT, copy.id, 0, input, nowMs, 1),
        )
    }
}
