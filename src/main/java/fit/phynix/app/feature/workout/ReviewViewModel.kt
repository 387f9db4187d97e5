package fit.phynix.app.feature.workout

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import fit.phynix.app.core.ActiveUi
import fit.phynix.app.core.AppLocales
import fit.phynix.app.core.Formats
import fit.phynix.app.core.PastWorkoutValidator
import fit.phynix.app.core.SetUi
import fit.phynix.app.core.TimeSource
import fit.phynix.app.data.ActiveSessionRepository
import fit.phynix.app.data.CatalogProvider
import fit.phynix.app.data.WorkoutRepository
import fit.phynix.app.data.buildDraft
import fit.phynix.app.data.local.EntrySource
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Review step before saving a live workout: loads the active session, builds the exercise summary,
 * lets the start/end times, title and notes be edited, validates the time window and saves the workout.
 */
@HiltViewModel
class ReviewViewModel @Inject constructor(
    private val active: ActiveSessionRepository,
    private val workouts: WorkoutRepository,
    private val time: TimeSource,
    private val catalogs: CatalogProvider,
) : ViewModel() {

    private val _state = MutableStateFlow(ReviewUiState())
    val state: StateFlow<ReviewUiState> = _state
    private var session: ActiveUi? = null

    /** Active duration from the reconciled timer (seconds), at least 1. */
    private var activeSec = 1

    init {
        viewModelScope.launch {
            // No active session: state keeps its defaults and session stays null, so save() does
            // nothing.
            val a = active.load() ?: return@launch
            session = a
            val elapsedMs = active.timer.elapsedMs(active.timer.reconcile(a.timer))
            // Whole seconds, floored: 59_999 ms gives 59, and zero elapsed still gives 1.
            activeSec = ((elapsedMs / 1000L).toInt()).coerceAtLeast(1)
            val locale = AppLocales.current()
            val lines = a.exercises.mapNotNull { ex ->
                val logged = ex.sets.count { it.done || a.timed }
                // Exercises with nothing logged are left out; in timed mode every set counts, so
                // only exercises with no sets drop.
                if (logged == 0) null
                else SummaryLine(
                    // custom name, else the catalog name in the current locale
                    name = ex.customName ?: catalogs.catalog[ex.catalogId]?.name(locale).orEmpty(),
                    // timed mode counts one whole-workout set
                    sets = if (a.timed) 1 else logged,
                    custom = ex.catalogId == null,
                )
            }
            // End defaults to now; revalidate fills in error and minutes.
            _state.value = revalidate(
                ReviewUiState(
                    title = a.title, notes = a.notes,
                    startMs = a.timer.startedWallMs, endMs = time.wallMs(),
                    error = null,
                    lines = lines, durationMin = 0,
                    needsTimeReview = a.timer.needsTimeReview,
                ),
            )
        }
    }

    /** Re-check the window and the displayed minutes from the current fields. */
    private fun revalidate(s: ReviewUiState): ReviewUiState = s.copy(
        error = PastWorkoutValidator.validate(s.startMs, s.endMs, time.wallMs()),
        durationMin = Formats.minutes(minOf(activeSec * 1000L, (s.endMs - s.startMs).coerceAtLeast(0))),
    )

    /**
     * Title and notes don't touch the time window, so they skip revalidation.
     */
    fun title(v: String) = _state.update { it.copy(title = v) }
    fun notes(v: String) = _state.update { it.copy(notes = v) }

    /** Keeps the local date of [ms] and sets its time of day to [minutes] after midnight. */
    private fun withClock(ms: Long, minutes: Int): Long =
        Formats.toMillis(Formats.localDate(ms), minutes / 60, minutes % 60)

    /** Edit the start time; minutes recompute. */
    fun start(min: Int) = _state.update { st -> revalidate(st.copy(startMs = withClock(st.startMs, min))) }

    /** Edit the end time; minutes recompute. */
    fun end(min: Int) = _state.update { st -> revalidate(st.copy(endMs = withClock(st.endMs, min))) }

    fun save(onSaved: (String) -> Unit) {
        val a = session ?: return
        // Snapshot taken before launching; edits made after this tap are not saved.
        val s = _state.value
        // saving blocks a second tap while a save is in flight, and it is never cleared after
        // success.
        if (s.error != null || s.saving) return
        _state.update { it.copy(saving = true) }
        viewModelScope.launch {
            val duration = (((s.endMs - s.startMs) / 1000L).toInt()).coerceAtLeast(1)
            // Saved time is the shorter of the timer and the window: 1800 s active in a 1500 s
            // window saves 1500.
            val sec = minOf(activeSec, duration)
            // Timed mode: each exercise gets one done set carrying the workout time.
            val exercises = if (a.timed)
                a.exercises.map { it.copy(sets = listOf(SetUi(timeText = Formats.setTime(sec), done = true))) }
            else a.exercises
            // A null draft clears saving so the user can retry.
            val draft = buildDraft(
                id = a.workoutId, entrySource = EntrySource.LIVE,
                title = s.title, notes = s.notes, startMs = s.startMs, endMs = s.endMs,
                activeSec = sec, exercises = exercises, onlyDone = !a.timed,
            ) ?: run { _state.update { it.copy(saving = false) }; return@launch }
            workouts.save(a.accountId, draft, clearActive = true)
            onSaved(a.workoutId)
        }
    }
}
