package fit.phynix.app.feature.progress

import android.app.Application
import fit.phynix.app.BuildConfig
import fit.phynix.app.data.PlanResult
import fit.phynix.app.feature.AppGraph
import fit.phynix.app.feature.await
import fit.phynix.stub.StubServer
import java.net.URI
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlanShieldViewModelTest {
    private val server = StubServer(URI(BuildConfig.API_ORIGIN).port).start()

    @After fun stop() = server.stop()

    @Test
    fun restDayRejectedByTheServerCarriesItsReason() = runBlocking {
        val g = AppGraph(server)
        g.signIn("pat@example.com")
        val vm = PlanViewModel(g.progress)
        val today = LocalDate.parse(vm.state.await { it.loaded && it.progress != null }.progress!!.today)

        // No weekly target: the server refuses any rest day.
        vm.day(today.plusDays(1), true)
        assertEquals(PlanResult.Rejected("NO_POSITIVE_TARGET"), vm.state.await { it.notice != null }.notice)
    }

    @Test
    fun shieldIsBoughtOnlyWithEnoughGems() = runBlocking {
        val g = AppGraph(server)
        val id = g.signIn("sam@example.com")
        val vm = ShieldViewModel(g.progress)
        vm.state.await { it.loaded && it.progress != null }

        vm.buy()
        val refused = vm.state.await { !it.busy && it.notice != null }
        assertEquals(PlanResult.Rejected("INSUFFICIENT_GEMS"), refused.notice)
        assertFalse(refused.bought || refused.progress!!.shieldHeld)

        // Three rewarded days give 30 gems, the price of a shield.
        val now = System.currentTimeMillis()
        repeat(3) { g.save(id, now - it * 86_400_000L - 3_600_000L) }
        g.engine.sync()
        vm.check()
        vm.state.await { it.progress?.gems == 30 }

        vm.buy()
        val bought = vm.state.await { it.bought && it.progress!!.shieldHeld }
        assertEquals(0, bought.progress!!.gems)
        assertTrue(bought.notice == null)
    }
}
