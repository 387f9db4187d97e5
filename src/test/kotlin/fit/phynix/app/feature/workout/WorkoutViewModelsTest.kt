/*
 * Drives TrainViewModel, ActiveWorkoutViewModel and WorkoutFormViewModel against an
 * ActiveSessionRepository and the workout repository of a fresh DataGraph. A TimeSource fixed at
 * 12:00 on 10 March 2026 makes the form's "now", the default start and the future-end check
 * deterministic. Most tests start or load a session, keep a collector on the view model's state,
 * then act and use idleUntil to wait for the state to reflect the change. The past-workout test
 * calls form setters synchronously and reads the error at once.
 */
package fit.phynix.app.feature.workout

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import fit.phynix.app.core.ExerciseUi
import fit.phynix.app.core.Formats
import fit.phynix.app.core.PastWorkoutError
import fit.phynix.app.core.SetUi
import fit.phynix.app.core.TimeSource
import fit.phynix.app.data.ActiveSessionRepository
import fit.phynix.app.data.CatalogProvider
import fit.phynix.app.data.Connectivity
import fit.phynix.app.data.DataGraph
import fit.phynix.app.data.UserPrefs
import fit.phynix.app.data.buildDraft
import fit.phynix.app.data.idleUntil
import fit.phynix.app.data.local.EntrySource
import fit.phynix.app.di.DatabaseModule
import fit.phynix.app.di.PrefsModule
import fit.phynix.app.feature.train.StartKind
import fit.phynix.app.feature.train.TrainViewModel
import java.time.LocalDate
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WorkoutViewModelsTest {
    private val g = DataGraph()
    /**
     * Fixed wall time, 12:00 on 10 March 2026, as Formats.toMillis converts it; the form tests
     * measure start and end against it.
     */
    private val now = Formats.toMillis(LocalDate.of(2026, 3, 10), 12, 0)
    private val time = object : TimeSource {
        override fun wallMs() = now
        override fun elapsedRealtimeMs() = 5_000_000L
        override fun bootCount() = 1
    }
    /**
     * The same fixed clock drives the active session, so sessions started here share one start
     * time.
     */
    private val active = ActiveSessionRepository(g.db, DatabaseModule.activeSessionDao(g.db), time, CatalogProvider(g.context))

    @After fun close() = g.close()

    /**
     * Starts an untimed session in kilograms for account "acc" before building the view model, so
     * its state turns non-null once the session loads.
     */
    private fun activeWorkout(): ActiveWorkoutViewModel {
        runBlocking { active.start("acc", timed = false, unit = "kg") }
        val vm = ActiveWorkoutViewModel(active, g.accounts, UserPrefs(PrefsModule.prefs(g.context)), RestAlerter(g.context), CatalogProvider(g.context))
        vm.viewModelScope.launch { vm.state.collect {} }
        idleUntil { vm.state.value != null }
        return vm
    }

    @Test
    fun startingWhileAWorkoutRunsAsksFirst() {
        runBlocking { g.signIn("ann@example.com") }
        val vm = TrainViewModel(DatabaseModule.activeSessionDao(g.db), active, g.accounts, Connectivity(g.context), time)
        vm.viewModelScope.launch { vm.state.collect {} }
        var started = 0
        // With no workout running, startOrAsk starts one at once and calls back, so started
        // becomes 1.
        vm.startOrAsk(StartKind.Strength) { started++ }
        idleUntil { started == 1 }
        val first = runBlocking { active.load()!!.workoutId }

        // A second start while one runs shows the running sheet instead of calling back, so
        // started stays 1.
        vm.startOrAsk(StartKind.Timed) { started++ }
        idleUntil { vm.state.value.showRunningSheet }
        assertEquals(1, started)

        // discardAndStart drops the running workout and starts the timed one that was asked for,
        // with a new workout id.
        vm.discardAndStart { started++ }
        idleUntil { started == 2 }
        val second = runBlocking { active.load()!! }
        assertTrue(second.timed)
        assertNotEquals(first, second.workoutId)
    }

    @Test
    fun aSetNeedsItsValuesBeforeItCanBeTicked() {
        val vm = activeWorkout()
        vm.custom("Curl")
        idleUntil { vm.state.value!!.ui.exercises.isNotEmpty() }
        val ex = vm.state.value!!.ui.exercises.single()
        // Ticking a set whose reps and weight are empty flags it as required, leaves it undone and
        // keeps finish disabled.
        vm.toggle(ex, ex.sets.single())
        idleUntil { vm.state.value!!.ui.exercises.single().sets.single().showRequired }
        assertFalse(vm.state.value!!.ui.exercises.single().sets.single().done)
        assertFalse(vm.state.value!!.finishEnabled)

        // Filling reps 8 and weight 20 first lets the same toggle tick the set, which enables
        // finish.
        val filled = ex.sets.single().copy(repsText = "8", weightText = "20")
        vm.setChange(ex.id, filled)
        vm.toggle(ex, filled)
        idleUntil { vm.state.value!!.ui.exercises.single().sets.single().done }
        assertTrue(vm.state.value!!.finishEnabled)
    }

    @Test
    fun restTimerAddsThirtySecondsAndSkips() {
        val vm = activeWorkout()
        // Rest starts at 60 s (60_000 ms); restPlus adds 30 s to reach 90_000 ms, and restSkip
        // clears the timer to null.
        vm.startRest(60)
        idleUntil { vm.state.value!!.restRemainingMs == 60_000L }
        vm.restPlus()
        idleUntil { vm.state.value!!.restRemainingMs == 90_000L }
        vm.restSkip()
        idleUntil { vm.state.value!!.restRemainingMs == null }
    }

    @Test
    fun pastWorkoutFormRejectsEndBeforeStartFutureEndAndOver24Hours() {
        val form = WorkoutFormViewModel(SavedStateHandle(), g.workouts, g.accounts, time, CatalogProvider(g.context))
        // A new form starts an hour ago, at 11:00, and is valid.
        assertEquals(null, form.state.value.error)
        // end takes minutes of the day: 10 * 60 is 10:00, before the 11:00 start; 13 * 60 is
        // 13:00, after the fixed now of 12:00.
        form.end(10 * 60)
        assertEquals(PastWorkoutError.END_NOT_AFTER_START, form.state.value.error)
        form.end(13 * 60)
        assertEquals(PastWorkoutError.END_IN_FUTURE, form.state.value.error)

        // A saved workout from 10:00 to 09:00 the next day: moving its end to 11:00 makes 25 h.
        val day = LocalDate.of(2026, 3, 1)
        val sets = listOf(ExerciseUi(catalogId = null, customName = "Curl", timeBased = false, sets = listOf(SetUi(repsText = "8", weightText = "20"))))
        // buildDraft returns a nullable draft; the !! asserts that this 23-hour workout, 10:00 to
        // 09:00 the next day, is accepted.
        val draft = buildDraft("w1", EntrySource.PAST, "Long", "", Formats.toMillis(day, 10, 0), Formats.toMillis(day.plusDays(1), 9, 0), 3_600, sets, false)!!
        runBlocking { g.workouts.save("acc", draft) }
        // A workoutId in the SavedStateHandle opens the form on the saved workout instead of a new
        // one.
        val edit = WorkoutFormViewModel(SavedStateHandle(mapOf("workoutId" to "w1")), g.workouts, g.accounts, time, CatalogProvider(g.context))
        idleUntil { edit.state.value.title == "Long" }
        // As saved, the 23-hour workout passes every rule.
        assertEquals(null, edit.state.value.error)
        edit.end(11 * 60)
        assertEquals(PastWorkoutError.TOO_LONG, edit.state.value.error)
    }
}
