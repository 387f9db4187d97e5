/*
 * Runs SyncEngine end to end through DataGraph against the stub server. A saved workout is pushed
 * and confirmed, an edit on a stale revision is kept as a copy, and changes from another device
 * are pulled, including the fallback to a snapshot. The second device has its own token from
 * otherDevice and pushes ops straight through the API. A fresh graph is built for each test, and
 * sync runs only when a test calls engine.sync, because the graph's trigger only counts requests.
 */
package fit.phynix.app.data.sync

import android.app.Application
import fit.phynix.app.core.OpenedVersion
import fit.phynix.app.data.DataGraph
import fit.phynix.app.data.EditResult
import fit.phynix.app.data.buildOp
import fit.phynix.app.data.draft
import fit.phynix.app.data.local.NOTE_EDIT_KEPT_AS_COPY
import fit.phynix.app.data.local.OutboxOpType
import fit.phynix.app.data.local.SyncStatus
import fit.phynix.app.data.toInputDto
import fit.phynix.app.di.DatabaseModule
import java.time.Instant
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SyncEngineTest {
    private lateinit var graph: DataGraph
    private val email = "ann@example.com"
    /**
     * A getter, because graph is only set in open; reading it while the class is being constructed
     * would fail.
     */
    private val workoutDao get() = DatabaseModule.workoutDao(graph.db)

    @Before fun open() { graph = DataGraph() }

    @After fun close() = graph.close()

    /** Another device of the same account pushes [title] for workout [id] on top of [baseRev]. */
    private suspend fun pushFromOtherDevice(token: String, accountId: String, id: String, title: String, baseRev: Int) {
        // The op is built the same way as the app's own outbox ops, but it is pushed with the
        // other device's token, so the server sees a second writer on baseRev.
        val op = buildOp(graph.json, accountId, OutboxOpType.WORKOUT_UPSERT, id, baseRev,
            draft(title, System.currentTimeMillis() - 3_600_000, id).toInputDto(), 0, 1)
        graph.api.pushOps(listOf(op.payloadJson), token)
    }

    @Test
    fun savedWorkoutGoesOutThroughTheOutboxAndComesBackApplied() = runBlocking {
        val accountId = graph.signIn(email)
        // 22:30 UTC is already the next day in Baghdad, the reward day's zone.
        val started = Instant.now().minusSeconds(2 * 86_400).let { Instant.parse(it.toString().take(10) + "T22:30:00Z") }
        val d = draft("Legs", started.toEpochMilli())
        graph.workouts.save(accountId, d)
        // Saving queues exactly one op before any sync runs.
        assertEquals(1, DatabaseModule.outboxDao(graph.db).all(accountId).size)

        assertEquals(SyncOutcome.Done, graph.engine.sync())
        val w = workoutDao.getWorkout(d.id)!!.workout
        assertEquals(1, w.rev)
        assertEquals(SyncStatus.SYNCED, w.syncStatus)
        // The reward day is the UTC date three hours after the start: 22:30 plus 3 hours is 01:30
        // on the next day.
        assertEquals(started.plusSeconds(3 * 3_600).toString().take(10), w.rewardDay)
        assertTrue(DatabaseModule.outboxDao(graph.db).all(accountId).isEmpty())
        // The same sync that cleared the outbox also brought back a receipt for the workout.
        assertNotNull(DatabaseModule.receiptDao(graph.db).observe(d.id).first())
    }

    @Test
    fun editOnAStaleRevIsKeptAsACopy() = runBlocking {
        val accountId = graph.signIn(email)
        val d = draft("Legs", System.currentTimeMillis() - 3_600_000)
        graph.workouts.save(accountId, d)
        graph.engine.sync()
        // The tablet writes on rev 1 and moves the server's copy to rev 2 before the phone edits.
        pushFromOtherDevice(graph.otherDevice(email), accountId, d.id, "Legs (tablet)", baseRev = 1)

        // The phone edits from the version it opened at rev 1; the local save succeeds, and the
        // conflict only comes up during sync.
        val result = graph.workouts.edit(accountId, d.copy(title = "Legs (phone)"), OpenedVersion(rev = 1, localVersion = 1))
        assertEquals(EditResult.Saved, result)
        assertEquals(SyncOutcome.Done, graph.engine.sync())

        val original = workoutDao.getWorkout(d.id)!!.workout
        assertEquals(2, original.rev)
        assertEquals("Legs (tablet)", original.title)
        // The original keeps the tablet's title at rev 2 and carries a note that the phone's edit
        // was kept as a copy.
        assertEquals(NOTE_EDIT_KEPT_AS_COPY, original.changeNote)
        val copy = workoutDao.observeWorkouts(accountId).first().single { it.workoutId != d.id }
        assertEquals("Legs (phone)", copy.title)
        // The phone's edit lives on as a separate synced workout that points back to the original
        // by its id.
        assertTrue(copy.isConflictCopy && copy.copyOfWorkoutId == d.id)
        assertEquals(SyncStatus.SYNCED, copy.syncStatus)
    }

    @Test
    fun pullAppliesAnotherDevicesChangeAndFallsBackToTheSnapshot() = runBlocking {
        val accountId = graph.signIn(email)
        graph.engine.sync()
        val tablet = graph.otherDevice(email)
        // A baseRev of 0 creates a workout this device has never seen, which the next sync pulls
        // in.
        pushFromOtherDevice(tablet, accountId, "w-from-tablet", "Run", baseRev = 0)
        assertEquals(SyncOutcome.Done, graph.engine.sync())
        assertEquals("Run", workoutDao.getWorkout("w-from-tablet")!!.workout.title)

        // The server forgets the changes after this device's cursor, so the pull rebuilds from the snapshot.
        graph.server.changeLogKeep = 1
        pushFromOtherDevice(tablet, accountId, "w-later", "Swim", baseRev = 0)
        assertEquals(SyncOutcome.Done, graph.engine.sync())
        assertEquals("Swim", workoutDao.getWorkout("w-later")!!.workout.title)
        // A further sync after the rebuild must also finish Done.
        assertEquals(SyncOutcome.Done, graph.engine.sync())
    }
}
