/*
 * Exercises PlanViewModel and ShieldViewModel on a ProgressRepository built from the test's
 * DataGraph. Each test signs in, subscribes to the view model's state and waits until progress has
 * loaded. Then it issues one action and waits for the notice or result it produces. Server
 * refusals arrive in state as PlanResult.Rejected carrying the error code.
 */
package fit.phynix.app.feature.progress

import androidx.lifecycle.viewModelScope
import fit.phynix.app.data.DataGraph
import fit.phynix.app.data.PlanResult
import fit.phynix.app.data.ProgressRepository
import fit.phynix.app.data.draft
import fit.phynix.app.data.idleUntil
import java.time.LocalDate
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlanShieldViewModelTest {
    private val g = DataGraph()
    private val progress = ProgressRepository(g.db, g.api, g.json, g.time, g.tokens, g.lock)

    @After fun close() = g.close()

    @Test
    fun restDayRejectedByTheServerCarriesItsReason() {
        runBlocking { g.signIn("pat@example.com") }
        val vm = PlanViewModel(progress)
        vm.viewModelScope.launch { vm.state.collect {} }
        // Both flags are awaited because the next step reads today's date from the loaded
        // progress.
        idleUntil { vm.state.value.loaded && vm.state.value.progress != null }

        // Without a weekly target the server refuses any rest day.
        vm.day(LocalDate.parse(vm.state.value.progress!!.today).plusDays(1), true)
        idleUntil { vm.state.value.notice != null }
        assertEquals(PlanResult.Rejected("NO_POSITIVE_TARGET"), vm.state.value.notice)
    }

    @Test
    fun shieldIsBoughtOnlyWithEnoughGems() {
        val id = runBlocking { g.signIn("sam@example.com") }
        val vm = ShieldViewModel(progress)
        vm.viewModelScope.launch { vm.state.collect {} }
        idleUntil { vm.state.value.loaded && vm.state.value.progress != null }

        vm.buy()
        idleUntil { !vm.state.value.busy && vm.state.value.notice != null }
        // A new account has no gems, so the first purchase is refused and no shield is marked held
        // or bought.
        assertEquals(PlanResult.Rejected("INSUFFICIENT_GEMS"), vm.state.value.notice)
        assertFalse(vm.state.value.bought || vm.state.value.progress!!.shieldHeld)

        // Three rewarded days give 30 gems, the price of a shield.
        val now = System.currentTimeMillis()
        runBlocking {
            // Three workouts at now minus 2 hours, minus 1 day 2 hours and minus 2 days 2 hours
            // fall on three different days; sync pushes them to the server, which rewards each
            // day.
            repeat(3) { g.workouts.save(id, draft("Run", now - it * 86_400_000L - 7_200_000L)) }
            g.engine.sync()
        }
        // check reloads progress, so the view model sees the 30 gems earned by the synced
        // workouts.
        vm.check()
        idleUntil { vm.state.value.progress?.gems == 30 }

        vm.buy()
        idleUntil { vm.state.value.bought && vm.state.value.progress!!.shieldHeld }
        // The purchase spends all 30 gems and clears the earlier notice.
        assertEquals(0, vm.state.value.progress!!.gems)
        assertNull(vm.state.value.notice)
    }
}
