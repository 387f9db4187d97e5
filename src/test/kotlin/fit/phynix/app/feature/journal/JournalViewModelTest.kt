/*
 * Checks that JournalViewModel groups saved workouts by day and pairs them with the weekly target
 * card. The test signs in, sets a weekly target and saves three workouts over two days. It then
 * builds the view model with its sync scheduler, status store and progress repository, all on the
 * same DataGraph database and clock. A collector on the state flow keeps it producing values while
 * idleUntil waits for all three rows and the week card to appear.
 */
package fit.phynix.app.feature.journal

import androidx.lifecycle.viewModelScope
import fit.phynix.app.core.Formats
import fit.phynix.app.data.DataGraph
import fit.phynix.app.data.ProgressRepository
import fit.phynix.app.data.UserPrefs
import fit.phynix.app.data.draft
import fit.phynix.app.data.idleUntil
import fit.phynix.app.data.remote.TargetPatch
import fit.phynix.app.data.sync.RestoreState
import fit.phynix.app.data.sync.SyncScheduler
import fit.phynix.app.data.sync.SyncStatusStore
import fit.phynix.app.di.DatabaseModule
import fit.phynix.app.di.PrefsModule
import java.time.LocalDate
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JournalViewModelTest {
    private val g = DataGraph()

    @After fun close() = g.close()

    @Test
    fun groupsRowsByDayUnderTheWeeklyTargetCard() {
        val yesterday = LocalDate.now().minusDays(1)
        runBlocking {
            val id = g.signIn("jo@example.com")
            // Sets a weekly target of 3, later read back through s.week.
            g.accounts.updateProfile(target = TargetPatch(3))
            // Two workouts yesterday, at 09:00 and 18:00, and one the day before, so the expected
            // counts per day are 2 and 1.
            g.workouts.save(id, draft("Legs", Formats.toMillis(yesterday, 9, 0)))
            g.workouts.save(id, draft("Arms", Formats.toMillis(yesterday, 18, 0)))
            g.workouts.save(id, draft("Back", Formats.toMillis(yesterday.minusDays(1), 9, 0)))
        }
        val prefs = UserPrefs(PrefsModule.prefs(g.context))
        val vm = JournalViewModel(
            g.accounts, g.workouts, RestoreState(),
            SyncScheduler(g.context, g.engine, DatabaseModule.outboxDao(g.db), DatabaseModule.accountDao(g.db)),
            g.time, SyncStatusStore(prefs), ProgressRepository(g.db, g.api, g.json, g.time, g.tokens, g.lock), prefs,
        )
        // Keeps a subscriber on the state flow so it keeps emitting while the test waits.
        vm.viewModelScope.launch { vm.state.collect {} }
        idleUntil { vm.state.value.days.sumOf { it.items.size } == 3 && vm.state.value.week != null }

        val s = vm.state.value
        assertEquals(mapOf(yesterday to 2, yesterday.minusDays(1) to 1), s.days.associate { it.day to it.items.size })
        assertEquals(3, s.week!!.target)
        // None of the three saved workouts has been synced, so all three count as unsynced.
        assertEquals(3, s.unsynced)
    }
}
