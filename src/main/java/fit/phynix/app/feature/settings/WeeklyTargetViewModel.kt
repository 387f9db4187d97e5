/*
 * Keeps the weekly target screen's state and rebuilds every date-derived field through build
 * whenever the target or start choice changes. The stored target is read once from the account at
 * start. save sends a WeeklyTargetPlan patch of the current target and choice to the repository,
 * then runs the callback.
 */
package fit.phynix.app.feature.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel

import fit.phynix.app.core.RewardCalendar
import fit.phynix.app.core.StartChoice
import fit.phynix.app.core.TimeSource
import fit.phynix.app.core.WeeklyTargetPlan
import fit.phynix.app.data.AccountRepository

import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

@HiltViewModel
class WeeklyTargetViewModel @Inject constructor(
    private val accounts: AccountRepository,
    private val time: TimeSource,
) : ViewModel() {

    /**
     * Starts with no target until init reads the account.
     */
    private val _state = MutableStateFlow(build(null, StartChoice.THIS_WEEK_REDUCED))
    val state: StateFlow<WeeklyTargetUiState> = _state

    /**
     * Recomputed from the wall clock on each read, so derived fields follow the current day rather
     * than the day the screen opened.
     */
    private val today: LocalDate
        get() = java.time.Instant.ofEpochMilli(time.wallMs()).atZone(RewardCalendar.ZONE).toLocalDate()

    init {
        viewModelScope.launch {
            // first takes only the current account, so later account changes do not reach this
            // state.
            val acc = accounts.observeAccount().first()
            _state.value = build(acc?.weeklyTarget, StartChoice.THIS_WEEK_REDUCED)
        }
    }

    private fun build(target: Int?, choice: StartChoice): WeeklyTargetUiState {
        val t = today
        val partial = WeeklyTargetPlan.isPartialWeek(t)
        val daysLeft = WeeklyTargetPlan.daysLeft(t)
        val fromDay = t.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.getDefault())
        // With no target chosen, reduced falls back to 1.
        val reduced = target?.let { WeeklyTargetPlan.reducedTarget(it, t) } ?: 1
        return WeeklyTargetUiState(
            target = target,
            partialWeek = partial,
            daysLeft = daysLeft,
            fromDayName = fromDay,
            reduced = reduced,
            choice = choice,
        )
    }

    fun setTarget(t: Int?) {
        _state.update { build(t, it.choice) }
    }

    fun setChoice(c: StartChoice) {
        _state.update { build(it.target, c) }
    }

    fun save(onDone: () -> Unit) {
        // The state is captured before launching, so edits made while the save runs are not
        // written. today is read when the patch is built.
        val s = _state.value
        viewModelScope.launch {
            accounts.updateProfile(
                target = WeeklyTargetPlan.patch(
                    target = s.target,
                    today = today,
                    choice = s.choice,
                ),
            )
            // Runs only after updateProfile returns, on the ViewModel's scope.
            onDone()
        }
    }
}
