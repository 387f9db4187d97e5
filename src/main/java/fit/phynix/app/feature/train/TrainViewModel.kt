/*
 * Drives the training screen by combining the stored active session, connectivity, a sheet flag
 * and a one-second ticker into one UI state, so the elapsed label is recomputed on every tick. A
 * start request reads the current account and asks the session repository to start. If a session
 * already exists, the requested kind is kept in pending and the running sheet is raised.
 * discardAndStart later replays that kind with replace set.
 */
package fit.phynix.app.feature.train

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel

import fit.phynix.app.core.ActiveSessionTimer
import fit.phynix.app.core.TimeSource
import fit.phynix.app.core.formatElapsed
import fit.phynix.app.data.AccountRepository
import fit.phynix.app.data.ActiveSessionRepository
import fit.phynix.app.data.Connectivity
import fit.phynix.app.data.StartResult
import fit.phynix.app.data.local.ActiveSessionDao
import fit.phynix.app.data.toTimerState

import javax.inject.Inject

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class TrainViewModel @Inject constructor(
    private val sessions: ActiveSessionDao,
    private val active: ActiveSessionRepository,
    private val accounts: AccountRepository,
    connectivity: Connectivity,
    time: TimeSource,
) : ViewModel() {

    private val timer = ActiveSessionTimer(time)
    private val sheet = MutableStateFlow(false)
    /**
     * Written only when a start finds an existing session and read by discardAndStart, so it stays
     * Strength until then.
     */
    private var pending: StartKind = StartKind.Strength

    // Ticks once a second so the elapsed label is recomputed.
    private val ticker: Flow<Unit> = flow {
        while (true) { emit(Unit); delay(1_000) }
    }

    /**
     * combine waits for every source to emit once, and the ticker emits before its first delay so
     * the first state is not held back a second. WhileSubscribed(5_000) stops ticking and
     * observing five seconds after the last collector leaves.
     */
    val state: StateFlow<TrainUiState> = combine(sessions.observe(), connectivity.isOnline, sheet, ticker) { content, online, showSheet, _ ->
        val elapsed = content?.let { formatElapsed(timer.elapsedMs(timer.reconcile(it.session.toTimerState()))) }
        TrainUiState(
            activeElapsed = elapsed,
            online = online,
            showRunningSheet = showSheet && elapsed != null,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), TrainUiState())

    fun hideRunningSheet() { sheet.value = false }

    /**
     * Start a new session, or prompt if one is running.
     * @param go called once the new session has started.
     */
    fun startOrAsk(kind: StartKind, go: () -> Unit) {
        viewModelScope.launch {
            when (begin(kind, replace = false)) {
                is StartResult.Created -> go()
                is StartResult.Existing -> {
                    pending = kind
                    sheet.value = true
                }
                // Null means no account was found, so nothing starts and the sheet stays as it
                // was.
                null -> Unit
            }
        }
    }

    /** Discard the running session and start the pending one. */
    fun discardAndStart(go: () -> Unit) {
        viewModelScope.launch {
            // The result is not checked, so the sheet closes and go runs whatever begin returns.
            begin(pending, replace = true)
            sheet.value = false
            go()
        }
    }

    private suspend fun begin(kind: StartKind, replace: Boolean): StartResult? {
        // Only the first emitted account is used.
        val account = accounts.observeAccount().first() ?: return null
        return active.start(
            accountId = account.id,
            timed = kind == StartKind.Timed,
            unit = account.preferredUnit,
            replace = replace,
        )
    }
}
