/*
 * Merges the repository's observed progress with locally held screen flags into one state flow.
 * Construction triggers a single refresh, which sets loaded and records staleness. Rest-day and
 * rest-week writes go through write, which uses the busy flag to allow one write at a time and
 * surfaces any non-Done result as the notice.
 */
package fit.phynix.app.feature.progress

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel

import fit.phynix.app.data.PlanResult
import fit.phynix.app.data.ProgressRepository

import java.time.LocalDate

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class PlanViewModel @Inject constructor(
    private val repo: ProgressRepository,
) : ViewModel() {

    private val local = MutableStateFlow(PlanUiState())

    /**
     * Progress always comes from the repository flow and overwrites whatever progress sits in
     * local; upstream stays collected for 5000 ms after the last subscriber leaves.
     */
    val state = combine(repo.observe(), local) { dto, l -> l.copy(progress = dto) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), PlanUiState())

    init {
        // Initial refresh; anything but Done leaves the cached data marked stale.
        viewModelScope.launch {
            val result = repo.refresh()
            local.update { it.copy(loaded = true, stale = result != PlanResult.Done) }
        }
    }

    fun week(index: Int) {
        // Switching weeks also dismisses any pending notice.
        local.update { it.copy(week = index, notice = null) }
    }

    fun askRestWeek(on: Boolean) = local.update { it.copy(confirmRestWeek = on) }

    fun day(date: LocalDate, on: Boolean) = write { repo.setRestDay(date.toString(), on) }

    fun restWeek(saturday: String, on: Boolean) = write { repo.setRestWeek(saturday, on, null) }

    private fun write(call: suspend () -> PlanResult) {
        // A write requested while another is in flight is dropped, not queued.
        if (local.value.busy) return
        local.update { it.copy(busy = true) }
        viewModelScope.launch {
            val result = call()
            local.update {
                // Notice keeps the failing result and becomes null on Done; the confirmation is
                // closed whatever the outcome.
                it.copy(
                    busy = false,
                    notice = result.takeIf { c -> c != PlanResult.Done },
                    confirmRestWeek = false,
                    // A successful write clears the stale flag; otherwise it is kept.
                    stale = if (result == PlanResult.Done) false else it.stale,
                )
            }
        }
    }
}
