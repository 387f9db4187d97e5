package fit.phynix.app.feature.journal

import android.app.Application
import fit.phynix.app.BuildConfig
import fit.phynix.app.core.Formats
import fit.phynix.app.data.remote.TargetPatch
import fit.phynix.app.feature.AppGraph
import fit.phynix.app.feature.await
import fit.phynix.stub.StubServer
import java.net.URI
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JournalViewModelTest {
    private val server = StubServer(URI(BuildConfig.API_ORIGIN).port).start()

    @After fun stop() = server.stop()

    @Test
    fun groupsRowsByDayUnderTheWeeklyTargetCard() = runBlocking {
        val g = AppGraph(server)
        val id = g.signIn("jo@example.com")
        g.accounts.updateProfile(target = TargetPatch(3))
        val yesterday = LocalDate.now().minusDays(1)
        g.save(id, Formats.toMillis(yesterday, 9, 0))
        g.save(id, Formats.toMillis(yesterday, 18, 0))
        g.save(id, Formats.toMillis(yesterday.minusDays(1), 9, 0))
        val vm = JournalViewModel(g.accounts, g.workouts, g.restore, g.scheduler, g.time, g.status, g.progress, g.prefs)

        val s = vm.state.await { it.days.sumOf { d -> d.items.size } == 3 && it.week != null }
        assertEquals(mapOf(yesterday to 2, yesterday.minusDays(1) to 1), s.days.associate { it.day to it.items.size })
        assertEquals(3, s.week!!.target)
        assertEquals(3, s.unsynced)
    }
}
