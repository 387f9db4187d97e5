package fit.phynix.app.data

import androidx.room.withTransaction
import fit.phynix.app.core.EditBase
import fit.phynix.app.core.NumericInputParser
import fit.phynix.app.core.OpenedVersion
import fit.phynix.app.core.RewardCalendar
import fit.phynix.app.core.TimeSource
import fit.phynix.app.data.local.NOTE_EDIT_KEPT_AS_COPY
import fit.phynix.app.data.local.OutboxDao
import fit.phynix.app.data.local.OutboxEntityType
import fit.phynix.app.data.local.OutboxOpType
import fit.phynix.app.data.local.OutboxStatus
import fit.phynix.app.data.local.PhynixDatabase
import fit.phynix.app.data.local.SyncOutboxEntity
import fit.phynix.app.data.local.SyncStatus.CONFLICT
import fit.phynix.app.data.local.SyncStatus.NEEDS_ATTENTION
import fit.phynix.app.data.local.SyncStatus.PENDING
import fit.phynix.app.data.local.SyncStatus.SYNCED
import fit.phynix.app.data.local.WorkoutDao
import fit.phynix.app.data.local.WorkoutEntity
import fit.phynix.app.data.local.WorkoutExerciseEntity
import fit.phynix.app.data.local.WorkoutRow
import fit.phynix.app.data.local.WorkoutSetEntity
import fit.phynix.app.data.local.WorkoutWithExercises
import fit.phynix.app.data.remote.ExerciseDto
import fit.phynix.app.data.remote.SetDto
import fit.phynix.app.data.remote.SyncOpDto
import fit.phynix.app.data.remote.WorkoutInputDto
import fit.phynix.app.data.sync.OpView
import fit.phynix.app.data.sync.OutboxPlanner
import fit.phynix.app.data.sync.PLACEHOLDER_BASE
import fit.phynix.app.data.sync.Plan
import fit.phynix.app.data.sync.SyncTrigger
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.json.Json

/**
 * Offline-first workout persistence. Every mutation commits the local row, its rebuilt child
 * rows ([write]) and an outbox op in one transaction; [SyncTrigger.requestSync] is called afterwards.
 *
 * An [edit] against a changed base becomes a copy instead of a failure. The baseRev decision is
 * [OutboxPlanner.planWrite]'s.
 */
@Singleton
class WorkoutRepository @Inject constructor(
    private val db: PhynixDatabase,
    private val workouts: WorkoutDao,
    private val outbox: OutboxDao,
    private val json: Json,
    private val time: TimeSource,
    private val sync: SyncTrigger = SyncTrigger.None,
) {
    fun observeWorkouts(accountId: String): Flow<List<WorkoutEntity>> =
        workouts.observeWorkouts(accountId)

    fun observeRows(accountId: String): Flow<List<WorkoutRow>> =
        workouts.observeRows(accountId)

    fun observeWorkout(id: String): Flow<WorkoutWithExercises?> =
        workouts.observeWorkout(id)

    /** Saves [draft] at base rev 0. */
    suspend fun save(accountId: String, draft: WorkoutDraft, clearActive: Boolean = false) =
        write(accountId, draft, baseRev = 0, clearActive = clearActive).also { sync.requestSync() }

    /**
     * Saves an edit made against [opened]. If the row is still current it is written in place;
     * otherwise the draft is saved as a copy with a new id, and the original, unless deleted, is
     * flagged with a change note of 1.
     */
    suspend fun edit(accountId: String, draft: WorkoutDraft, opened: OpenedVersion): EditResult =
        db.withTransaction {
            val current = workouts.getWorkout(draft.id)?.workout
            // A row that is deleted and already SYNCED is treated like a missing one, so editing
            // it saves a copy instead of reviving the deleted row.
            if (current != null && !(current.isDeleted && current.syncStatus == SYNCED) &&
                !EditBase.isStale(opened, current.rev, current.localVersion, current.ackedLocalVersion)
            ) {
                // The edit goes in against the row's current rev, so the queued upsert carries the
                // rev it was based on.
                write(accountId, draft, baseRev = current.rev)
                EditResult.Saved
            } else {
                val copy = draft.asCopy()
                // The copy is linked to the original only if a server rev exists for it.
                val copyOf = draft.id.takeIf { (current?.rev ?: 0) > 0 || opened.rev > 0 }
                // The copy is a new entity, so it is queued at base rev 0 and marked as a conflict
                // copy.
                write(accountId, copy, baseRev = 0, conflictCopy = true, copyOf = copyOf)
                if (current != null && !current.isDeleted) {
                    // A deleted original is left as it is; only a live original gets the conflict
                    // flag.
                    workouts.upsertWorkout(current.copy(changeNote = NOTE_EDIT_KEPT_AS_COPY))
                }
                EditResult.SavedAsCopy(copy.id)
            }
        }.also { sync.requestSync() }

    /**
     * Deletes the workout as the user saw it ([shown]); returns [DeleteResult.Changed] if the row is
     * missing or has changed since. A queued create is dropped; anything else queues a delete op.
     */
    suspend fun delete(accountId: String, workoutId: String, shown: OpenedVersion): DeleteResult {
        val now = time.wallMs()
        val queued = db.withTransaction {
            // A missing row, like a stale one, reports DeleteResult.Changed and requests no sync.
            val w = workouts.getWorkout(workoutId)?.workout ?: return@withTransaction false
            if (EditBase.isStale(shown, w.rev, w.localVersion, w.ackedLocalVersion)) return@withTransaction false
            // Failed ops are dropped before planning so the planner sees only ops that can still
            // be sent.
            w.clearStuck()
            when (val plan = OutboxPlanner.planWrite(views(workoutId), w.rev, OutboxOpType.WORKOUT_DELETE)) {
                is Plan.DropCreate -> {
                    // The create was never sent, so nothing is queued and the row is deleted
                    // locally as SYNCED.
                    outbox.delete(plan.opId)
                    workouts.markDeleted(workoutId, SYNCED, now)
                }
                is Plan.Coalesce -> {
                    // The replacement delete keeps the createdAtMs of the op it replaces.
                    val old = outbox.opsFor(workoutId).first { it.opId == plan.replaceOpId }
                    outbox.delete(old.opId)
                    outbox.insert(
                        op(accountId, OutboxOpType.WORKOUT_DELETE, workoutId, plan.baseRev, null, old.createdAtMs, w.localVersion + 1),
                    )
                    workouts.markDeleted(workoutId, PENDING, now)
                }
                is Plan.Queue -> {
                    outbox.insert(op(accountId, OutboxOpType.WORKOUT_DELETE, workoutId, plan.baseRev, null, now, w.localVersion + 1))
                    workouts.markDeleted(workoutId, PENDING, now)
                }
            }
            true
        }
        // Sync is requested only after the transaction has committed, and only when it returned
        // true.
        if (queued) sync.requestSync()
        return if (queued) DeleteResult.Queued else DeleteResult.Changed
    }

    /** Clears the note on workout [id]. */
    suspend fun dismissNote(id: String) {
        workouts.clearNote(id)
    }

    /** Queues the delete again for a workout that is already marked deleted. */
    suspend fun retryDelete(accountId: String, workoutId: String) {
        val w = workouts.getWorkout(workoutId)?.workout ?: return
        // A row that is not marked deleted is left alone.
        if (w.isDeleted) deleteOn(accountId, w, baseRev = w.rev)
    }

    /**
     * Brings back a deleted workout that needs attention and drops its queued ops. It returns as a
     * conflict if a server version is pending, otherwise as synced; only a conflict requests a sync.
     */
    suspend fun restoreDeleted(workoutId: String) {
        val parked = db.withTransaction {
            val w = workouts.getWorkout(workoutId)?.workout ?: return@withTransaction false
            if (!w.isDeleted || w.syncStatus != NEEDS_ATTENTION) return@withTransaction false
            outbox.deleteAllFor(workoutId)
            // A pendingServerRev of -1 means no server version is waiting.
            val status = if (w.pendingServerRev != -1) CONFLICT else SYNCED
            workouts.upsertWorkout(
                w.copy(isDeleted = false, syncStatus = status, lastErrorCode = null, conflictServerJson = null, updatedAtMs = time.wallMs(), pendingServerRev = -1, pendingServerJson = null),
            )
            // Only the CONFLICT case returns true, and only then is a sync requested.
            status == CONFLICT
        }
        if (parked) sync.requestSync()
    }

    private suspend fun deleteOn(accountId: String, w: WorkoutEntity, baseRev: Int) {
        val now = time.wallMs()
        db.withTransaction {
            // All earlier ops are dropped, so the fresh delete is the only op queued for this
            // workout.
            outbox.deleteAllFor(w.workoutId)
            outbox.insert(op(accountId, OutboxOpType.WORKOUT_DELETE, w.workoutId, baseRev, null, now, w.localVersion + 1))
            // The row's localVersion is bumped to the same value stamped on the delete op.
            workouts.upsertWorkout(w.copy(rev = baseRev, isDeleted = true, syncStatus = PENDING, lastErrorCode = null, conflictServerJson = null, updatedAtMs = now, localVersion = w.localVersion + 1))
        }
        sync.requestSync()
    }

    private suspend fun views(entityId: String): List<OpView> =
        outbox.opsFor(entityId).map {
            OpView(it.opId, it.entityId, it.opType, it.baseRev, it.status, it.attemptCount)
        }

    /** Drops the failed ops of this workout; for a conflicted row, all of its ops. */
    private suspend fun WorkoutEntity?.clearStuck() {
        // The null receiver makes this a no-op, so callers can pass a row lookup result directly.
        if (this == null) return
        outbox.deleteFailed(workoutId)
        // A conflicted row loses every op, not only the failed ones.
        if (syncStatus == CONFLICT) outbox.deleteAllFor(workoutId)
    }

    /**
     * Writes [d] as the workout row with its rebuilt exercise and set rows and queues an upsert op,
     * all in one transaction. [conflictCopy] and [copyOf] mark a conflict copy; [clearActive] also
     * clears the active session.
     */
    private suspend fun write(
        accountId: String,
        d: WorkoutDraft,
        baseRev: Int,
        clearActive: Boolean = false,
        conflictCopy: Boolean = false,
        copyOf: String? = null,
    ) {
        val now = time.wallMs()
        val instant = Instant.ofEpochMilli(d.startedAtMs)
        val (exercises, sets) = rowsOf(d)
        db.withTransaction {
            val existing = workouts.getWorkout(d.id)?.workout
            existing.clearStuck()
            if (clearActive) db.activeSessionDao().clear()
            // The creation time is now unless a coalesced op passes its own createdAtMs on.
            var created = now
            val plan = OutboxPlanner.planWrite(views(d.id), baseRev, OutboxOpType.WORKOUT_UPSERT)
            val queueBase = when (plan) {
                is Plan.DropCreate -> baseRev
                is Plan.Coalesce -> {
                    val old = outbox.opsFor(d.id).first { it.opId == plan.replaceOpId }
                    created = old.createdAtMs
                    outbox.delete(plan.replaceOpId)
                    plan.baseRev
                }
                is Plan.Queue -> plan.baseRev
            }
            // For example, an existing localVersion of 3 gives 4 for both the row and its op; a
            // new row starts at 1.
            val localVersion = (existing?.localVersion ?: 0) + 1
            // When the planned base is -1, the row keeps its existing rev (0 for a new row), for
            // example 5 stays 5; otherwise it takes baseRev.
            val rev = if (queueBase == PLACEHOLDER_BASE) existing?.rev ?: 0 else baseRev
            // The acked version, the pending server version and the copy link are carried over
            // from the existing row; once set, isConflictCopy stays true.
            val entity = WorkoutEntity(
                workoutId = d.id,
                accountId = accountId,
                rev = rev,
                workoutType = d.type,
                entrySource = d.entrySource,
                title = d.title,
                notes = d.notes,
                startedAtMs = d.startedAtMs,
                endedAtMs = d.endedAtMs,
                activeSec = d.activeSec,
                rewardDay = RewardCalendar.rewardDay(instant).toString(),
                rewardWeek = RewardCalendar.rewardWeek(instant).toString(),
                isDeleted = false,
                syncStatus = PENDING,
                lastErrorCode = null,
                conflictServerJson = null,
                updatedAtMs = now,
                localVersion = localVersion,
                ackedLocalVersion = existing?.ackedLocalVersion ?: -1,
                isConflictCopy = conflictCopy || existing?.isConflictCopy == true,
                // A pending server version is carried over unchanged.
                pendingServerRev = existing?.pendingServerRev ?: -1,
                pendingServerJson = existing?.pendingServerJson,
                copyOfWorkoutId = copyOf ?: existing?.copyOfWorkoutId,
            )

            // The current child rows are cleared before the replacements are inserted.
            workouts.deleteExercisesOf(d.id)
            workouts.upsertWorkout(entity)
            workouts.insertExercises(exercises)
            workouts.insertSets(sets)
            // The payload takes copyOfWorkoutId from the entity, so later edits of a copy keep
            // sending its link to the original.
            outbox.insert(
                op(accountId, OutboxOpType.WORKOUT_UPSERT, d.id, queueBase, d.toInputDto().copy(copyOf = entity.copyOfWorkoutId), created, localVersion),
            )
        }
    }

    /** Builds an outbox op stamped with [localVersion]. */
    private fun op(
        accountId: String,
        type: OutboxOpType,
        entityId: String,
        baseRev: Int,
        workout: WorkoutInputDto?,
        now: Long,
        localVersion: Int,
    ): SyncOutboxEntity =
        buildOp(json, accountId, type, entityId, baseRev, workout, now, localVersion)
}

/** UTC timestamp format expected by the API. */
private val API_INSTANT: DateTimeFormatter =
    DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)

/** Builds a pending outbox op for a workout. The serialized op clamps [baseRev] to 0 or more;
 *  the outbox row keeps it as given. */
fun buildOp(
    json: Json, accountId: String, type: OutboxOpType, entityId: String,
    baseRev: Int, workout: WorkoutInputDto?, now: Long, localVersion: Int,
): SyncOutboxEntity {
    val opId = UUID.randomUUID().toString()
    // The row and its payload share one opId. A baseRev of -1 serializes as 0, while the row keeps
    // -1.
    val opDto = SyncOpDto(opId, type.name.lowercase(), entityId, maxOf(baseRev, 0), workout)
    return SyncOutboxEntity(
        opId = opId, accountId = accountId, entityType = OutboxEntityType.WORKOUT,
        entityId = entityId, opType = type, baseRev = baseRev,
        payloadJson = json.encodeToString(SyncOpDto.serializer(), opDto), 0,
        status = OutboxStatus.PENDING, null, createdAtMs = now, 0L, localVersion = localVersion,
    )
}

/**
 * Every id is regenerated (the workout, each exercise and each set), so the copy shares no id with
 * its source.
 */
fun WorkoutDraft.asCopy(): WorkoutDraft = copy(
    id = java.util.UUID.randomUUID().toString(),
    exercises = exercises.map { e -> e.copy(id = java.util.UUID.randomUUID().toString(), sets = e.sets.map { s -> s.copy(id = java.util.UUID.randomUUID().toString()) }) },
)

/**
 * Positions come from list order, so reordering the draft reorders the payload. A null weight
 * stays null, and epoch 0 formats as 1970-01-01T00:00:00.000Z.
 */
fun WorkoutDraft.toInputDto(): WorkoutInputDto = WorkoutInputDto(
    id = id,
    workoutType = type.name.lowercase(),
    entrySource = entrySource.name.lowercase(),
    title = title,
    notes = notes,
    startedAt = API_INSTANT.format(Instant.ofEpochMilli(startedAtMs)),
    endedAt = API_INSTANT.format(Instant.ofEpochMilli(endedAtMs)),
    activeSec = activeSec,
    exercises = exercises.mapIndexed { exIndex, e ->
        ExerciseDto(e.id, exIndex, e.catalogId, e.customName,
            e.sets.mapIndexed { setIndex, s ->
                SetDto(s.id, setIndex, s.reps, s.weightX100?.let { NumericInputParser.formatWeightX100(it) },
                    s.weightUnit, s.durationSec)
            })
    },
)

/** Lowers a [WorkoutDraft] (Domain) to its cache rows (Data) — exercises get dense positions
 *  from their index, sets get dense positions within their exercise. */
fun rowsOf(d: WorkoutDraft): Pair<List<WorkoutExerciseEntity>, List<WorkoutSetEntity>> {
    // Exercise rows take the draft's id as workoutId.
    val ex = d.exercises.mapIndexed { i, e ->
        WorkoutExerciseEntity(
            id = e.id, workoutId = d.id, sortOrder = i,
            catalogId = e.catalogId, customName = e.customName,
        )
    }
    // Set positions restart at 0 for each exercise, so two exercises can each have a set at
    // position 0.
    val sets = d.exercises.flatMap { e ->
        e.sets.mapIndexed { i, s ->
            WorkoutSetEntity(
                id = s.id, exerciseId = e.id, sortOrder = i,
                reps = s.reps, weightX100 = s.weightX100, weightUnit = s.weightUnit,
                durationSec = s.durationSec,
            )
        }
    }
    return ex to sets
}
