/*
 * Opens the Room database and checks its schema version and how RoomSyncStore draws batches from
 * the sync outbox. Ops for three workouts and one profile update are queued for a single account.
 * nextBatch is called until it returns null, then resetInFlight puts the claimed ops back to
 * pending.
 */
package fit.phynix.app.data.local

import android.app.Application
import fit.phynix.app.data.sync.RoomSyncStore
import fit.phynix.app.di.DatabaseModule
import fit.phynix.app.di.NetworkModule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PhynixDatabaseTest {
    @Test
    fun opensAtVersion4AndPicksOutboxOpsByOrderAndStatus() = runBlocking {
        val db = DatabaseModule.database(RuntimeEnvironment.getApplication())
        assertEquals(4, db.openHelper.writableDatabase.version)
        val outbox = DatabaseModule.outboxDao(db)
        DatabaseModule.accountDao(db).upsert(AccountEntity("acc", "a@example.com", "A", "en", "kg", null, null, null, 0, -1))
        // Each op is a pending workout upsert with payload {} and no attempts; only the id, the
        // entity, the creation time, the type and the retry time vary.
        fun op(id: String, entity: String, createdAtMs: Long, type: OutboxOpType = OutboxOpType.WORKOUT_UPSERT, retryAtMs: Long = 0) =
            SyncOutboxEntity(id, "acc", OutboxEntityType.WORKOUT, entity, type, 0, "{}", 0, OutboxStatus.PENDING, null, createdAtMs, retryAtMs)
        // c1 is the oldest, but it isn't due until 1,000 ms, after nowMs 100; a2 sits behind a1 on
        // the same workout A.
        listOf(
            op("a1", "A", 10), op("a2", "A", 20), op("b1", "B", 5), op("c1", "C", 1, retryAtMs = 1_000),
            op("p1", "acc", 30, OutboxOpType.PROFILE_UPDATE),
        ).forEach { outbox.insert(it) }
        val store = RoomSyncStore(db, DatabaseModule.accountDao(db), DatabaseModule.workoutDao(db), outbox, NetworkModule.json())

        // Oldest first, one op per workout and only due ones; the profile op goes alone in the next batch.
        val first = store.nextBatch("acc", nowMs = 100, max = 50)!!
        // b1, created at 5, comes before a1 at 10; each op that is picked becomes IN_FLIGHT with
        // one attempt counted.
        assertEquals(listOf("b1", "a1"), first.ops.map { it.opId })
        assertTrue(first.ops.all { it.status == OutboxStatus.IN_FLIGHT && it.attemptCount == 1 })
        val second = store.nextBatch("acc", nowMs = 100, max = 50)!!
        // The profile op comes out in a batch of its own, marked profile.
        assertTrue(second.profile && second.ops.single().opId == "p1")
        // a2 still waits because a1 is in flight, and c1 is not due yet, so there is no batch.
        assertNull(store.nextBatch("acc", nowMs = 100, max = 50))

        store.resetInFlight("acc")
        // Reset ops come back in creation order: c1 at 1, b1 at 5, a1 at 10, a2 at 20, p1 at 30.
        assertEquals(listOf("c1", "b1", "a1", "a2", "p1"), outbox.all("acc").map { it.opId })
        assertTrue(outbox.all("acc").all { it.status == OutboxStatus.PENDING })
    }
}
