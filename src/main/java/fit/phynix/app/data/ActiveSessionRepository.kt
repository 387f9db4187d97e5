/*
 * Keeps the single in-progress workout in Room and converts between stored rows and the UI
 * snapshot [ActiveUi]. [start] reads the stored session inside a transaction and either returns it
 * or calls [create], which builds a fresh snapshot with a started timer and writes it through
 * [persist]. [persist] upserts the session row, then each exercise and each of its sets, using
 * list positions as sort orders. [observe] and [load] read back through [toUi], which restores
 * that order and turns stored numbers back into editable text. The [timer] field is the shared
 * timing helper, and [create] takes its initial state from it.
 */
package fit.phynix.app.data

import androidx.room.withTransaction
import fit.phynix.app.core.ActiveSessionTimer
import fit.phynix.app.core.ActiveUi
import fit.phynix.app.core.ExerciseUi
import fit.phynix.app.core.Formats
import fit.phynix.app.core.NumericInputParser
import fit.phynix.app.core.SetRules
import fit.phynix.app.core.SetUi
import fit.phynix.app.core.TimeSource
import fit.phynix.app.core.TimerState
import fit.phynix.app.data.local.ActiveExerciseEntity
import fit.phynix.app.data.local.ActiveSessionDao
import fit.phynix.app.data.local.ActiveSessionEntity
import fit.phynix.app.data.local.ActiveSessionWithContent
import fit.phynix.app.data.local.ActiveSetEntity
import fit.phynix.app.data.local.PhynixDatabase
import fit.phynix.app.data.local.WorkoutType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

// ═══ ORM-boundary mapper: persisted live-session row → [TimerState]. ═══
fun ActiveSessionEntity.toTimerState() = TimerState(
    startedWallMs = startedWallMs,
    accumulatedActiveMs = accumulatedActiveMs,
    isPaused = isPaused,
    runningSinceElapsedMs = runningSinceElapsedMs,
    runningSinceWallMs = runningSinceWallMs,
    bootCount = bootCount,
    restEndElapsedMs = restEndElapsedMs,
    restEndWallMs = restEndWallMs,
    needsTimeReview = needsTimeReview,
)

/**
 * Single-session rule: only one active session can exist. [start] does its
 * check-and-insert inside one [PhynixDatabase.withTransaction].
 *
 * Persistence is whole-snapshot: [persist] writes the session, every exercise
 * and every set of the given [ActiveUi].
 */
@Singleton
class ActiveSessionRepository @Inject constructor(
    private val db: PhynixDatabase,
    private val dao: ActiveSessionDao,
    time: TimeSource,
    private val catalogs: CatalogProvider,
) {
    // Built from the injected [TimeSource]; [create] calls its start() to get the timer state of
    // each new session.
    val timer = ActiveSessionTimer(time)

    // Emits null while no session is stored; every emission rebuilds the whole snapshot through
    // [toUi], which also reads the exercise catalog.
    fun observe(): Flow<ActiveUi?> = dao.observe().map { it?.toUi() }

    suspend fun load(): ActiveUi? = dao.getWithContent()?.toUi()

    /**
     * Atomic start-or-load. With [replace] a new session is created even if
     * one exists. Otherwise an existing session is returned unchanged.
     */
    suspend fun start(
        accountId: String,
        timed: Boolean,
        unit: String,
        replace: Boolean = false,
    ): StartResult {
        // Read and insert share one transaction, so two concurrent [start] calls cannot both see
        // "no session" and both create one.
        return db.withTransaction {
            val existing = dao.getWithContent()
            when {
                // An existing session is returned without any write; with [replace] true, or when
                // nothing is stored, [create] runs inside this same transaction.
                existing != null && !replace -> StartResult.Existing(existing.toUi())
                else -> StartResult.Created(create(accountId, timed, unit))
            }
        }
    }

    // [persist] opens its own withTransaction, which here runs inside the one opened by [start].
    private suspend fun create(accountId: String, timed: Boolean, unit: String): ActiveUi {
        // Timed sessions pre-create their single duration set; strength
        // sessions start empty.
        val exercises = if (timed) {
            // The one preset exercise uses catalog id "walking" and holds a single empty set in
            // the requested unit.
            listOf(
                ExerciseUi(
                    timeBased = true,
                    sets = listOf(SetUi(unit = unit)),
                    catalogId = "walking",
                    customName = null,
                ),
            )
        } else {
            emptyList()
        }
        // Each call draws a new random UUID as workoutId; title and notes start empty.
        val ui = ActiveUi(
            workoutId = UUID.randomUUID().toString(),
            accountId = accountId,
            timed = timed,
            title = "",
            notes = "",
            timer = timer.start(),
            exercises = exercises,
        )
        persist(ui)
        return ui
    }

    /** Whole-snapshot write to Room. */
    suspend fun persist(ui: ActiveUi) {
        val t = ui.timer
        db.withTransaction {
            // updatedAtMs comes from the system wall clock, not from the injected [TimeSource].
            dao.upsertSession(
                ActiveSessionEntity(
                    workoutId = ui.workoutId,
                    accountId = ui.accountId,
                    workoutType = if (ui.timed) WorkoutType.TIMED else WorkoutType.STRENGTH,
                    title = ui.title,
                    notes = ui.notes,
                    startedWallMs = t.startedWallMs,
                    accumulatedActiveMs = t.accumulatedActiveMs,
                    isPaused = t.isPaused,
                    runningSinceElapsedMs = t.runningSinceElapsedMs,
                    runningSinceWallMs = t.runningSinceWallMs,
                    bootCount = t.bootCount,
                    restEndElapsedMs = t.restEndElapsedMs,
                    restEndWallMs = t.restEndWallMs,
                    needsTimeReview = t.needsTimeReview,
                    updatedAtMs = System.currentTimeMillis(),
                ),
            )
            // The list index becomes sortOrder, e.g. exercises [A, B] are stored with 0 and 1,
            // which is what [toUi] sorts by to rebuild the order.
            ui.exercises.forEachIndexed { ei, ex ->
                dao.upsertExercise(
                    ActiveExerciseEntity(
                        id = ex.id,
                        sortOrder = ei,
                        catalogId = ex.catalogId,
                        customName = ex.customName,
                    ),
                )
                ex.sets.forEachIndexed { si, set ->
                    val check = SetRules.check(set, ex.timeBased, requireValues = false)
                    // Values are taken from [SetRules.check] rather than the raw text fields;
                    // requireValues = false lets a set with blank fields still be saved, and done
                    // maps to isCompleted.
                    dao.upsertSet(
                        ActiveSetEntity(
                            id = set.id,
                            exerciseId = ex.id,
                            sortOrder = si,
                            reps = check.reps,
                            weightX100 = check.weightX100,
                            weightUnit = set.unit,
                            durationSec = check.durationSec,
                            isCompleted = set.done,
                        ),
                    )
                }
            }
        }
    }

    /** Deletes the stored active session. */
    suspend fun discard() {
        dao.clear()
    }

    // Inverse of [persist]: exercises and sets are ordered by their stored sortOrder. timeBased is
    // not stored but looked up in the catalog by catalogId. Null reps, weight or duration become
    // empty strings, and a null weight unit falls back to "kg".
    private fun ActiveSessionWithContent.toUi(): ActiveUi {
        // The first access loads and parses the bundled catalog JSON, because
        // [CatalogProvider.catalog] is lazy.
        val catalog = catalogs.catalog
        return ActiveUi(
            workoutId = session.workoutId,
            accountId = session.accountId,
            timed = session.workoutType == WorkoutType.TIMED,
            title = session.title,
            notes = session.notes,
            timer = session.toTimerState(),
            exercises = exercises.sortedBy { it.exercise.sortOrder }.map { ewe ->
                ExerciseUi(
                    id = ewe.exercise.id,
                    catalogId = ewe.exercise.catalogId,
                    customName = ewe.exercise.customName,
                    timeBased = catalog.isTimeBased(ewe.exercise.catalogId),
                    sets = ewe.sets.sortedBy { it.sortOrder }.map { s ->
                        SetUi(
                            id = s.id,
                            repsText = s.reps?.toString().orEmpty(),
                            weightText = s.weightX100?.let { NumericInputParser.formatWeightX100(it) }.orEmpty(),
                            timeText = s.durationSec?.let { Formats.setTime(it) }.orEmpty(),
                            unit = s.weightUnit ?: "kg",
                            done = s.isCompleted,
                        )
                    },
                )
            },
        )
    }
}
