/*
 * Builds the Saved screen state for the workout named in the navigation route by combining four
 * flows: the stored workout, connectivity, that workout's receipt and overall progress. Any
 * emission from any source recomputes the whole state, and a null workout yields the default
 * state.
 */
package fit.phynix.app.feature.workout

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.navigation.toRoute

import fit.phynix.app.core.Formats
import fit.phynix.app.data.Connectivity
import fit.phynix.app.data.ProgressRepository
import fit.phynix.app.data.WorkoutRepository
import fit.phynix.app.data.local.SyncStatus

import javax.inject.Inject

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

/**
 * Combines the just-finished workout, connectivity, its receipt and the progress
 * into the Saved screen state.
 */
@HiltViewModel
class SavedViewModel @Inject constructor(
    handle: SavedStateHandle,
    workouts: WorkoutRepository,
    progress: ProgressRepository,
    connectivity: Connectivity,
) : ViewModel() {

    /**
     * Must stay above state, because the combine initializer reads it and Kotlin runs property
     * initializers in declaration order.
     */
    private val id: String = handle.toRoute<SavedRoute>().workoutId

    /**
     * Nothing is emitted until every source has emitted once; upstream stays collected for five
     * seconds after the last subscriber leaves.
     */
    val state: StateFlow<SavedUiState> = combine(
        workouts.observeWorkout(id),
        connectivity.isOnline,
        progress.observeReceipt(id),
        progress.observe(),
    ) { wx, online, receipt, prog ->
        if (wx == null) SavedUiState()
        else {
            // Seconds become milliseconds as a Long, so large values cannot overflow Int, e.g.
            // 1800 s gives 1,800,000 ms.
            val dur = Formats.minutes(wx.workout.activeSec * 1000L)
            val exCount = wx.exercises.size
            // Counts sets across all exercises, e.g. exercises with 3 and 4 sets give 7.
            val setCount = wx.exercises.sumOf { it.sets.size }
            SavedUiState(
                durationMin = dur,
                exercises = exCount,
                sets = setCount,
                state = syncStateOf(wx.workout.syncStatus, online),
                online = online,
                receipt = receipt,
                progress = prog,
                preRewards = receipt == null && wx.workout.syncStatus == SyncStatus.SYNCED &&
                    wx.workout.rev > 0,
            )
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), SavedUiState())
}
