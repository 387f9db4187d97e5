/*
 * Drives AccountRepository through DataGraph against the stub server: email sign-in, and the
 * sign-out guard when local work is not yet synced. Each test builds a fresh graph in open and
 * stops its server and database in close, so no state carries over between tests.
 */
package fit.phynix.app.data

import android.app.Application
import fit.phynix.app.core.SignOutCounts
import fit.phynix.app.di.DatabaseModule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountRepositoryTest {
    private lateinit var graph: DataGraph

    @Before fun open() { graph = DataGraph() }

    @After fun close() = graph.close()

    @Test
    fun emailSignInStoresTokenAndAccountAndRequestsSync() = runBlocking {
        val email = "ann@example.com"
        graph.accounts.startEmail(email, "en")
        // The code is read from the stub server after startEmail has asked for it, so that call
        // has to come first; the cast fails the test if the outcome isn't Signed.
        val signed = graph.accounts.verify(email, graph.server.lastCode(email)!!, "Pixel") as VerifyOutcome.Signed

        assertEquals(signed.response.token, graph.tokens.token.first())
        assertEquals(email, graph.accounts.accounts.get()!!.email)
        // DataGraph's trigger only counts requests, so this shows that sign-in asked for exactly
        // one sync without running the engine.
        assertEquals(1, graph.syncRequests)
    }

    @Test
    fun signOutWithUnsyncedWorkReportsItsCounts() = runBlocking {
        val accountId = graph.signIn("ann@example.com")
        graph.workouts.save(accountId, draft("Legs", System.currentTimeMillis() - 7_200_000))
        ActiveSessionRepository(graph.db, DatabaseModule.activeSessionDao(graph.db), graph.time, CatalogProvider(graph.context))
            .start(accountId, timed = false, unit = "kg")
        graph.accounts.updateProfile(displayName = "Ann")

        // A saved workout, an active session and a profile edit, none of them synced, block
        // sign-out, and outstanding reports one of each.
        assertTrue(graph.accounts.signOut() is SignOutResult.Blocked)
        assertEquals(SignOutCounts(workouts = 1, drafts = 1, profileChanges = 1), graph.accounts.outstanding(accountId))
    }
}
