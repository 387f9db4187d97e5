package fit.phynix.app.feature.journal

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import dagger.hilt.android.lifecycle.HiltViewModel
import fit.phynix.app.core.AppLocales
import fit.phynix.app.core.Formats
import fit.phynix.app.core.OpenedVersion
import fit.phynix.app.data.AccountRepository
import fit.phynix.app.data.CatalogProvider
import fit.phynix.app.data.DeleteResult
import fit.phynix.app.data.ExerciseCatalog
import fit.phynix.app.data.WorkoutRepository
import fit.phynix.app.data.local.EntrySource
import fit.phynix.app.data.local.SyncStatus
import fit.phynix.app.data.toExerciseUi
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class DetailViewModel @Inject constructor(
    handle: SavedStateHandle,
    private val workouts: WorkoutRepository,
    private val accounts: AccountRepository,
    catalogs: CatalogProvider,
) : ViewModel() {
    /**
     * Fixed by the navigation route for this ViewModel's lifetime.
     */
    private val id = handle.toRoute<DetailRoute>().workoutId
    private val catalog: ExerciseCatalog = catalogs.catalog

    // Raised when a delete finds the workout changed since this screen read it; flips the
    // detail's `deleteChanged`.
    private val deleteChanged = MutableStateFlow(false)

    /**
     * Combines the stored workout with the delete flag. A missing or soft-deleted workout gives
     * the default state, which is not loaded. WhileSubscribed(5_000) keeps the upstream alive for
     * 5 s after the last collector leaves, so a brief gap such as a configuration change does not
     * restart the observation.
     */
    val state: StateFlow<DetailUiState> =
        combine(workouts.observeWorkout(id), deleteChanged) { stored, changed ->
        if (stored == null || stored.workout.isDeleted) return@combine DetailUiState()
        // Read on every emission, so catalog names follow the locale current at that moment.
        val locale = AppLocales.current()
        val w = stored.workout
        // activeSec * 1000L is computed as a Long, so 2700 s becomes 2_700_000 ms without Int
        // overflow.
        DetailUiState(
            loaded = true,
            title = w.title,
            dateLine = "${Formats.date(Formats.localDate(w.startedAtMs), pattern = "EEEE d MMMM")} · ${Formats.clock(w.startedAtMs)}–${Formats.clock(w.endedAtMs)}",
            state = w.syncStatus.toChip(),
            addedLater = w.entrySource == EntrySource.PAST,
            minutes = Formats.minutes(w.activeSec * 1000L),
            exercises = stored.toExerciseUi(catalog).map { ui ->
                NamedExercise(
                    name = ui.customName ?: catalog[ui.catalogId]?.name(locale).orEmpty(),
                    ex = ui,
                )
            },
            notes = w.notes,
            copy = w.isConflictCopy,
            note = w.changeNote,
            deleteChanged = changed,
            needsAttention = w.syncStatus == SyncStatus.NEEDS_ATTENTION,
            // The version a delete carries.
            rev = w.rev,
            localVersion = w.localVersion,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), DetailUiState())

    /**
     * The result shows up through observeWorkout, not here.
     */
    fun dismissNote() {
        viewModelScope.launch { workouts.dismissNote(id) }
    }

    /**
     * Delete the entry for the signed-in account, checked against the version this screen
     * was reading. [onDone] runs once the delete is queued; if the workout changed since,
     * the detail is flagged instead. Without an account nothing happens.
     */
    fun delete(seenRev: Int, seenLocalVersion: Int, onDone: () -> Unit) {
        viewModelScope.launch {
            // Takes one snapshot of the account. With no account it returns before deleting, and
            // onDone is not called.
            val accountId = accounts.observeAccount().first()?.id ?: return@launch
            when (
                // The version this screen was actually reading, never one read here and now.
                workouts.delete(accountId, id, OpenedVersion(seenRev, seenLocalVersion))
            ) {
                DeleteResult.Queued -> onDone()
                // The versions moved since this screen loaded: flag it and leave the entry standing.
                DeleteResult.Changed -> deleteChanged.value = true
            }
        }
    }
}
