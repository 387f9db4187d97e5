/*
 * Drives an in-progress workout screen. It loads the saved session once, keeps it in a mutable
 * flow, and writes the latest state back through the repository. Edits run as compare-and-set
 * updates on that flow. Finish and discard write or clear the session under the same mutex as the
 * write-through collector. A polling loop raises a single alert when rest reaches zero, and a
 * derived flow ticks every 500 ms to recompute elapsed and rest times for the UI.
 */
package fit.phynix.app.feature.workout

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel

import fit.phynix.app.core.ActiveUi
import fit.phynix.app.core.AppLocales
import fit.phynix.app.core.ExerciseOps
import fit.phynix.app.core.ExerciseUi
import fit.phynix.app.core.SetRules
import fit.phynix.app.core.SetUi
import fit.phynix.app.data.AccountRepository
import fit.phynix.app.data.ActiveSessionRepository
import fit.phynix.app.data.CatalogEntry
import fit.phynix.app.data.CatalogProvider
import fit.phynix.app.data.ExerciseCatalog
import fit.phynix.app.data.UserPrefs

import javax.inject.Inject

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@HiltViewModel
class ActiveWorkoutViewModel @Inject constructor(
    internal val repo: ActiveSessionRepository,
    private val accounts: AccountRepository,
    private val prefs: UserPrefs,
    private val alerter: RestAlerter,
    catalogs: CatalogProvider,
) : ViewModel() {

    val catalog: ExerciseCatalog = catalogs.catalog
    private val timer = repo.timer

    /** Owned screen-local state; null until the session is loaded and after
     *  a discard. Writes are serialized ([io]) so an older write can't land
     *  after a newer one. */
    internal val ui = MutableStateFlow<ActiveUi?>(null)
    private val overlay = MutableStateFlow<Overlay>(Overlay.None)
    internal val io = Mutex()
    /** Set once loading finds no active session to resume. */
    val gone = MutableStateFlow(false)

    /**
     * Weight unit for newly added exercises and sets. It is read once at startup, so anything
     * added before that read uses "kg".
     */
    private var unit: String = "kg"
    /**
     * Makes the rest alert fire once per rest period. It is cleared when no rest is running or
     * when a rest is started or extended.
     */
    private var announced = false

    init {
        viewModelScope.launch {
            // The unit is read before loading, so every edit made after the session appears uses
            // the account's unit.
            unit = accounts.observeAccount().first()?.preferredUnit ?: "kg"
            val loaded = repo.load()
            // With no session, ui stays null and every edit becomes a no-op.
            if (loaded == null) gone.value = true
            else ui.value = loaded.copy(timer = timer.reconcile(loaded.timer))
        }
        // Serialized write-through of every state change.
        viewModelScope.launch {
            ui.filterNotNull().collectLatest {
                // The null check inside the lock matters because discard nulls ui before taking
                // the lock. A persist that was waiting then skips instead of bringing the
                // discarded session back. collectLatest cancels an older wait when a newer state
                // arrives, so only the newest state gets written.
                io.withLock { if (ui.value != null) repo.persist(it) }
            }
        }
        // Rest-end alert, polled every 500 ms.
        viewModelScope.launch {
            while (true) {
                delay(500)
                val u = ui.value
                if (u != null) {
                    val rem = timer.restRemainingMs(u.timer)
                    // Null means no rest is running, which re-arms the alert for the next rest.
                    if (rem == null) announced = false
                    else if (rem == 0L && !announced) {
                        announced = true
                        // The flag is set even when the preference is off, so the check isn't
                        // repeated every tick.
                        if (prefs.restAlert.first()) alerter.alert()
                    }
                }
            }
        }
    }

    /** Derived, screen-facing state. Elapsed/rest are recomputed from the
     *  timer every tick. Null while there is no session. */
    val state: StateFlow<ActiveScreenState?> = combine(
        ui, overlay, flow { while (true) { emit(Unit); delay(500) } },
    ) { u, ov, _ ->
        u ?: return@combine null
        // The timer is reconciled on every tick rather than stored, so ui isn't rewritten twice a
        // second.
        val t = timer.reconcile(u.timer)
        val elapsed = timer.elapsedMs(t)
        val rest = timer.restRemainingMs(t)
        // A timed workout may finish with no set logged but at least one
        // second elapsed.
        val canFinish = if (u.timed) elapsed >= 1_000L
            else u.exercises.any { ex -> ex.sets.any { it.done && SetRules.complete(it, ex.timeBased) } }
        ActiveScreenState(u, elapsed, rest, ov, canFinish, AppLocales.current())
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * Retries when ui changed between the read and the write, so concurrent edits don't drop each
     * other. The block can run more than once, so it must have no side effects. Does nothing when
     * there is no session.
     */
    private fun edit(block: (ActiveUi) -> ActiveUi) {
        while (true) {
            val cur = ui.value ?: return
            if (ui.compareAndSet(cur, block(cur))) return
        }
    }

    private fun exercises(block: (List<ExerciseUi>) -> List<ExerciseUi>) =
        edit { it.copy(exercises = block(it.exercises)) }

    // ── overlays / session fields ──
    fun setOverlay(o: Overlay) { overlay.value = o }
    fun notes(v: String) = edit { it.copy(notes = v) }

    // ── timer ──
    fun pauseResume() = edit {
        if (it.timer.isPaused) it.copy(timer = timer.resume(it.timer))
        else it.copy(timer = timer.pause(it.timer))
    }
    /**
     * Seconds become milliseconds, so 90 gives 90 000.
     */
    fun startRest(sec: Int) {
        announced = false
        edit { it.copy(timer = timer.startRest(it.timer, sec * 1000L)) }
        overlay.value = Overlay.None
    }
    fun restPlus() { edit {
        // With 12 000 ms left, rest restarts at 42 000. With no rest running it starts a 30-second
        // rest.
        val remain = timer.restRemainingMs(it.timer) ?: 0L
        it.copy(timer = timer.startRest(it.timer, remain + 30_000L))
    }; announced = false }
    fun restSkip() = edit { it.copy(timer = timer.clearRest(it.timer)) }

    // ── exercises / sets (pure ExerciseOps) ──
    fun pick(e: CatalogEntry) { exercises { ExerciseOps.add(it, e, unit) }; overlay.value = Overlay.None }
    fun custom(name: String) { exercises { ExerciseOps.addCustom(it, name, unit) }; overlay.value = Overlay.None }
    fun setChange(exId: String, s: SetUi) { exercises { ExerciseOps.updateSet(it, exId, s) } }
    /**
     * The done flag is derived from the caller's copy of the set, but the result is written into
     * the current list by exercise id.
     */
    fun toggle(e: ExerciseUi, s: SetUi) { exercises { ExerciseOps.updateSet(it, e.id, ExerciseOps.toggleDone(e, s)) } }
    fun addSet(exId: String) { exercises { ExerciseOps.addSet(it, exId, unit) } }
    fun removeExercise(exId: String) { exercises { ExerciseOps.removeExercise(it, exId) } }
    fun activity(id: String) {
        // Activity applies to all exercises of the workout.
        exercises { list -> list.map { it.copy(catalogId = id) } }
    }

    // ── finish / discard ──
    /** Pauses the timer, persists the session under [io], then calls
     *  [onReady]. */
    fun finish(onReady: () -> Unit) {
        viewModelScope.launch {
            val u = ui.value ?: return@launch
            // Pausing first keeps the stored elapsed time from growing after the user finishes.
            val paused = u.copy(timer = timer.pause(u.timer))
            ui.value = paused
            // This writes directly instead of waiting for the collector, so onReady runs only
            // after this state is stored.
            io.withLock { repo.persist(paused) }
            onReady()
        }
    }
    fun discard(onDone: () -> Unit) {
        viewModelScope.launch {
            // Nulling before the lock makes any queued write-through skip, and makes the screen
            // state null.
            ui.value = null
            io.withLock { repo.discard() }
            onDone()
        }
    }
}
