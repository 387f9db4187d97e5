/*
 * Converts workouts between the editor's ExerciseUi/SetUi lists, the WorkoutDraft model, the local
 * workout, exercise and set entities, and the network WorkoutDto. buildDraft validates editor sets
 * through SetRules and derives the workout type from the exercises that survive. The toDraft and
 * toExerciseUi readers order children by sortOrder. toEntities turns a server DTO into a SYNCED
 * workout row plus its exercise and set rows. Weights are held as hundredths (weightX100) and
 * converted to and from text or the DTO's weightValue by NumericInputParser.
 */
package fit.phynix.app.data

import fit.phynix.app.core.ExerciseUi
import fit.phynix.app.core.Formats
import fit.phynix.app.core.NumericInputParser
import fit.phynix.app.core.SetRules
import fit.phynix.app.core.SetUi
import fit.phynix.app.data.local.EntrySource
import fit.phynix.app.data.local.SyncStatus
import fit.phynix.app.data.local.WorkoutEntity
import fit.phynix.app.data.local.WorkoutExerciseEntity
import fit.phynix.app.data.local.WorkoutSetEntity
import fit.phynix.app.data.local.WorkoutType
import fit.phynix.app.data.local.WorkoutWithExercises
import fit.phynix.app.data.remote.WorkoutDto

import java.time.Instant
import java.util.UUID

/** Builds a [WorkoutDraft] — dropping invalid sets and the exercises left without sets — or null when no exercise keeps a set. */
fun buildDraft(
    id: String,
    entrySource: EntrySource,
    title: String,
    notes: String,
    startMs: Long,
    endMs: Long,
    activeSec: Int,
    exercises: List<ExerciseUi>,
    onlyDone: Boolean,
): WorkoutDraft? {
    // When onlyDone is true, sets not marked done are skipped before validation; otherwise every
    // set is checked.
    val drafts = exercises.mapNotNull { ex ->
        val sets = ex.sets.filter { !onlyDone || it.done }.mapNotNull { set ->
            val check = SetRules.check(set, ex.timeBased, true)
            // The unit is kept only when the check produced a weight, so a set with unit "kg" but
            // no weight stores a null unit.
            if (!check.ok) null else SetDraft(set.id, check.reps, check.weightX100, if (check.weightX100 != null) set.unit else null, check.durationSec)
        }
        // An exercise whose sets all failed is dropped entirely.
        if (sets.isEmpty()) null else ExerciseDraft(ex.id, ex.catalogId, ex.customName, sets)
    }
    if (drafts.isEmpty()) return null
    // The type is derived only from exercises that kept sets, so a timed exercise whose sets were
    // all dropped cannot turn a strength workout into MIXED.
    val timeBasedFlags = exercises.filter { ex -> drafts.any { it.id == ex.id } }.map { it.timeBased }
    return WorkoutDraft(
        id = id,
        type = when {
            // timeBasedFlags is never empty here because drafts is non-empty, so all and none
            // cannot both match; for example, flags [true, false] fall through to MIXED.
            timeBasedFlags.all { it } -> WorkoutType.TIMED
            timeBasedFlags.none { it } -> WorkoutType.STRENGTH
            else -> WorkoutType.MIXED
        },
        entrySource = entrySource,
        title = title.trim(),
        notes = notes.trim(),
        startedAtMs = startMs,
        endedAtMs = endMs,
        activeSec = activeSec,
        exercises = drafts,
    )
}

/**
 * Copies stored values as they are, without validation, ordering exercises and each exercise's
 * sets by sortOrder.
 */
fun WorkoutWithExercises.toDraft(): WorkoutDraft = WorkoutDraft(
    id = workout.workoutId,
    type = workout.workoutType,
    entrySource = workout.entrySource,
    title = workout.title,
    notes = workout.notes,
    startedAtMs = workout.startedAtMs,
    endedAtMs = workout.endedAtMs,
    activeSec = workout.activeSec,
    exercises = exercises.sortedBy { it.exercise.sortOrder }.map { x ->
        ExerciseDraft(
            x.exercise.id,
            x.exercise.catalogId,
            x.exercise.customName,
            x.sets.sortedBy { it.sortOrder }.map { s -> SetDraft(s.id, s.reps, s.weightX100, s.weightUnit, s.durationSec) },
        )
    },
)

/**
 * timeBased is looked up in the catalog rather than stored, and every loaded set is marked done.
 */
fun WorkoutWithExercises.toExerciseUi(catalog: ExerciseCatalog): List<ExerciseUi> =
    exercises.sortedBy { it.exercise.sortOrder }.map { ex ->
        ExerciseUi(
            id = ex.exercise.id,
            catalogId = ex.exercise.catalogId,
            customName = ex.exercise.customName,
            timeBased = catalog.isTimeBased(ex.exercise.catalogId),
            sets = ex.sets.sortedBy { it.sortOrder }.map {
                // Null fields become empty text, and a missing unit defaults to "kg".
                SetUi(
                    id = it.id,
                    repsText = it.reps?.toString() ?: "",
                    weightText = it.weightX100?.let(NumericInputParser::formatWeightX100) ?: "",
                    timeText = it.durationSec?.let(Formats::setTime) ?: "",
                    unit = it.weightUnit ?: "kg",
                    done = true,
                )
            },
        )
    }

// --- network → local ---------------------------------------------------------

fun WorkoutDto.toEntities(accountId: String, nowMs: Long): Triple<WorkoutEntity, List<WorkoutExerciseEntity>, List<WorkoutSetEntity>> {
    // The type strings are uppercased before valueOf, which throws IllegalArgumentException on an
    // unknown name; Instant.parse throws on a timestamp that is not ISO-8601. The row is stored as
    // SYNCED and not deleted, with its error fields cleared and updatedAtMs taken from the local
    // clock.
    val workout = WorkoutEntity(
        workoutId = id,
        accountId = accountId,
        rev = rev,
        workoutType = WorkoutType.valueOf(workoutType.uppercase()),
        entrySource = EntrySource.valueOf(entrySource.uppercase()),
        title = title,
        notes = notes,
        startedAtMs = Instant.parse(startedAt).toEpochMilli(),
        endedAtMs = Instant.parse(endedAt).toEpochMilli(),
        activeSec = activeSec,
        rewardDay = rewardDay,
        rewardWeek = rewardWeek,
        isDeleted = false,
        syncStatus = SyncStatus.SYNCED,
        lastErrorCode = null,
        conflictServerJson = null,
        updatedAtMs = nowMs,
        copyOfWorkoutId = copyOf,
    )
    // Each exercise row points to its parent workout through the DTO's id.
    val exerciseEntities = exercises.map { WorkoutExerciseEntity(it.id, id, it.sortOrder, it.catalogId, it.customName) }
    // Sets from all exercises are flattened into one list, each keyed to its exercise's id, with
    // weightValue parsed into hundredths.
    val setEntities = exercises.flatMap { e ->
        e.sets.map { s -> WorkoutSetEntity(s.id, e.id, s.sortOrder, s.reps, s.weightValue?.let(NumericInputParser::parseWeightX100), s.weightUnit, s.durationSec) }
    }
    return Triple(workout, exerciseEntities, setEntities)
}

/**
 * The weight is parsed and then formatted, so its text matches what toExerciseUi produces for
 * locally stored rows.
 */
fun WorkoutDto.toExerciseUi(catalog: ExerciseCatalog): List<ExerciseUi> = exercises.sortedBy { it.sortOrder }.map { ex ->
    ExerciseUi(
        id = ex.id,
        catalogId = ex.catalogId,
        customName = ex.customName,
        timeBased = catalog.isTimeBased(ex.catalogId),
        sets = ex.sets.sortedBy { it.sortOrder }.map { s ->
            SetUi(
                id = s.id,
                repsText = s.reps?.toString() ?: "",
                weightText = s.weightValue?.let(NumericInputParser::parseWeightX100)?.let(NumericInputParser::formatWeightX100) ?: "",
                timeText = s.durationSec?.let(Formats::setTime) ?: "",
                unit = s.weightUnit ?: "kg",
                done = true,
            )
        },
    )
}

/**
 * Returns a random UUID string.
 */
fun newId(): String = UUID.randomUUID().toString()
