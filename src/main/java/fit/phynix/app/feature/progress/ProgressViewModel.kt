package fit.phynix.app.feature.progress

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import fit.phynix.app.data.PlanResult
import fit.phynix.app.data.ProgressRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * ViewModel экрана Прогресса: однократно обновляет прогресс через [ProgressRepository.refresh]
 * и отдаёт его через [ProgressRepository.observe]. Неудачное обновление — [ProgressUiState.stale].
 */
@HiltViewModel
class ProgressViewModel @Inject constructor(
    private val repo: ProgressRepository,
) : ViewModel() {

    private val stale = MutableStateFlow(false)
    /**
     * Turns true once refresh returns, whatever its result, and nothing here sets it back to
     * false.
     */
    private val loaded = MutableStateFlow(false)

    /** Снимок для UI как [StateFlow]; стартует пустым и незагруженным, обновляется по ходу. */
    val state: StateFlow<ProgressUiState> =
        combine(repo.observe(), stale, loaded) { progress, isStale, isLoaded ->
            ProgressUiState(loaded = isLoaded, progress = progress, stale = isStale)
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), ProgressUiState(loaded = false))

    init {
        // Однократное обновление при создании; если оно не удалось, экран покажет
        // имеющиеся данные с пометкой [stale].
        viewModelScope.launch {
            // Any result other than PlanResult.Done, failure included, marks the data as stale.
            // stale is set before loaded, so the snapshot where loaded turns true already has the
            // right stale flag.
            stale.value = repo.refresh() != PlanResult.Done
            loaded.value = true
        }
    }
}
