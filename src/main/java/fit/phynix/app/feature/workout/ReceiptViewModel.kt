/*
 * Builds the receipt screen state for the workout whose id comes from the navigation route, by
 * combining three flows: the locally stored workout, its receipt and whether the device is online.
 * Any emission from any of them recomputes the whole ReceiptUiState. A workout that is not in
 * local storage yields a loaded state whose other fields keep their defaults.
 */
package fit.phynix.app.feature.workout

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import dagger.hilt.android.lifecycle.HiltViewModel
import fit.phynix.app.core.Formats
import fit.phynix.app.data.Connectivity
import fit.phynix.app.data.ProgressRepository
import fit.phynix.app.data.WorkoutRepository
import fit.phynix.app.data.local.SyncStatus
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/**
 * Combines the local workout, its receipt and connectivity into the receipt screen state.
 */
@HiltViewModel
class ReceiptViewModel @Inject constructor(
    handle: SavedStateHandle,
    workouts: WorkoutRepository,
    progress: ProgressRepository,
    connectivity: Connectivity,
) : ViewModel() {

    /**
     * Read once from the route, and the same id keys both repository flows.
     */
    private val id = handle.toRoute<ReceiptRoute>().workoutId

    /**
     * Kept hot while collected and for five seconds after the last collector leaves. Until the
     * first combined value arrives, collectors see the default state with loaded set to false.
     */
    val state: StateFlow<ReceiptUiState> = combine(
        workouts.observeWorkout(id),
        progress.observeReceipt(id),
        connectivity.isOnline,
    ) { local, receipt, online ->
        if (local == null) return@combine ReceiptUiState(loaded = true)
        val w = local.workout
        val date = Formats.localDate(w.startedAtMs)
        ReceiptUiState(
            loaded = true,
            title = w.title,
            whenText = "${Formats.date(date, pattern = "EEEE d MMM")} · ${Formats.clock(w.startedAtMs)} – ${Formats.clock(w.endedAtMs)}",
            rewardDay = receipt?.let {
                // rewardDay is parsed with LocalDate.parse, which expects ISO form (yyyy-MM-dd),
                // and is shown as a short weekday and date.
                Formats.date(LocalDate.parse(it.rewardDay), pattern = "EEE d MMM")
            } ?: "",
            sync = syncStateOf(w.syncStatus, online),
            receipt = receipt,
            preRewards = receipt == null && w.syncStatus == SyncStatus.SYNCED && w.rev > 0,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), ReceiptUiState())
}
