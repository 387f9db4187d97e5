package fit.phynix.app.data

import fit.phynix.app.core.NumericInputParser
import fit.phynix.app.data.local.OutboxEntityType
import fit.phynix.app.data.local.OutboxOpType
import fit.phynix.app.data.local.OutboxStatus
import fit.phynix.app.data.local.SyncOutboxEntity
import fit.phynix.app.data.local.WorkoutExerciseEntity
import fit.phynix.app.data.local.WorkoutSetEntity
import fit.phynix.app.data.remote.ExerciseDto
import fit.phynix.app.data.remote.SetDto
import fit.phynix.app.data.remote.SyncOpDto
import fit.phynix.app.data.remote.WorkoutInputDto

import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID

import kotlinx.serialization.json.Json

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
        status = OutboxStatus.PENDING, null, enqueuedAtMs = now, 0L, localVersion = localVersion,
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
    type = type.name.lowercase(),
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
            id = e.id, workoutId = d.id, position = i,
            catalogId = e.catalogId, customName = e.customName,
        )
    }
    // Set positions restart at 0 for each exercise, so two exercises can each have a set at
    // position 0.
    val sets = d.exercises.flatMap { e ->
        e.sets.mapIndexed { i, s ->
            WorkoutSetEntity(
                id = s.id, workoutExerciseId = e.id, position = i,
                reps = s.reps, weightX100 = s.weightX100, unit = s.weightUnit,
                durationSec = s.durationSec,
            )
        }
    }
    return ex to sets
}
