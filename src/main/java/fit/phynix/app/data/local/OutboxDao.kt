package fit.phynix.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * Ops move through 'waiting', 'inflight' and 'quarantine'. Most queries are scoped by accountId,
 * but the entityId ones match across accounts.
 */
@Dao
interface OutboxDao {
    /**
     * Room's default conflict strategy aborts, so inserting an op whose id already exists throws.
     */
    @Insert
    suspend fun insert(op: SyncOutboxEntity)

    /** All ops of one account, oldest first. */
    @Query("SELECT * FROM sync_outbox WHERE accountId = :accountId ORDER BY createdAtMs ASC")
    suspend fun all(accountId: String): List<SyncOutboxEntity>

    /** All ops enqueued for one entity, oldest first. */
    @Query("SELECT * FROM sync_outbox WHERE entityId = :entityId ORDER BY createdAtMs ASC")
    suspend fun opsFor(entityId: String): List<SyncOutboxEntity>

    /**
     * Returns only waiting ops whose retry time has come, oldest first, so one entity's ops are
     * sent in enqueue order. The boundary is inclusive: nextRetryAtMs 5000 is due at nowMs 5000.
     * In-flight and quarantined ops are never returned.
     */
    @Query("""
        SELECT * FROM sync_outbox
        WHERE accountId = :accountId AND state = 'waiting' AND nextRetryAtMs <= :nowMs
        ORDER BY createdAtMs ASC
    """)
    suspend fun due(accountId: String, nowMs: Long): List<SyncOutboxEntity>

    /** Count of ops that can still be sent (waiting or in flight). */
    @Query("SELECT COUNT(*) FROM sync_outbox WHERE accountId = :accountId AND state IN ('waiting','inflight')")
    suspend fun sendableCount(accountId: String): Int

    /**
     * Ops that will drain on their own: waiting or in flight, without the held ones.
     * IS NOT 1 rather than = 0, so rows whose isQuarantine is NULL are still counted.
     */
    @Query("""
        SELECT COUNT(*) FROM sync_outbox
        WHERE accountId = :accountId AND state IN ('waiting','inflight') AND isQuarantine IS NOT 1
    """)
    suspend fun countAll(accountId: String): Int

    /** Every op still queued, including the quarantined ones. */
    @Query("SELECT COUNT(*) FROM sync_outbox WHERE accountId = :accountId AND state IN ('waiting','inflight','quarantine')")
    suspend fun waitingCount(accountId: String): Int

    // Live counterpart of waitingCount (same filter, lifted to a Flow). Room re-runs the query
    // on every write to sync_outbox, so observers see enqueues and prunes right away.
    @Query("SELECT COUNT(*) FROM sync_outbox WHERE accountId = :accountId AND state IN ('waiting','inflight','quarantine')")
    fun observeUnsyncedCount(accountId: String): Flow<Int>

    /** Live count of PROFILE ops not yet acked (waiting+inflight+quarantine). */
    @Query("""
        SELECT COUNT(*) FROM sync_outbox
        WHERE accountId = :accountId AND opType = 'PROFILE_UPDATE'
          AND state IN ('waiting','inflight','quarantine')
    """)
    fun observeProfileOps(accountId: String): Flow<Int>

    /** Live count of failed PROFILE ops. */
    @Query("""
        SELECT COUNT(*) FROM sync_outbox
        WHERE accountId = :accountId AND opType = 'PROFILE_UPDATE'
          AND state = 'quarantine' AND isQuarantine IS NOT 1
    """)
    /**
     * Uses the same filter as deleteFailedProfileOps, so after a dismissal this count falls to 0.
     * Held ops (isQuarantine = 1) are left out of both.
     */
    fun observeFailedProfileOps(accountId: String): Flow<Int>

    /** Count of PROFILE ops that are waiting, in flight or quarantined. */
    @Query("""
        SELECT COUNT(*) FROM sync_outbox
        WHERE accountId = :accountId AND opType = 'PROFILE_UPDATE'
          AND state IN ('waiting','inflight','quarantine')
    """)
    suspend fun countProfileOps(accountId: String): Int

    /** Dismiss a failed PROFILE op. */
    @Query("DELETE FROM sync_outbox WHERE accountId = :accountId AND opType = 'PROFILE_UPDATE' AND state = 'quarantine' AND isQuarantine IS NOT 1")
    suspend fun deleteFailedProfileOps(accountId: String)

    /** Dismiss the failed ops of one entity. */
    @Query("DELETE FROM sync_outbox WHERE entityId = :entityId AND state = 'quarantine' AND isQuarantine IS NOT 1")
    suspend fun deleteFailed(entityId: String)

    /** Drop the held ops of one entity. */
    @Query("DELETE FROM sync_outbox WHERE entityId = :entityId AND state = 'quarantine' AND isQuarantine = 1")
    suspend fun deleteStuck(entityId: String)

    /**
     * Matches rows by primary key. An op that was already deleted is not re-created.
     */
    @Update
    suspend fun update(op: SyncOutboxEntity)

    @Update
    suspend fun updateAll(ops: List<SyncOutboxEntity>)

    /**
     * Not scoped by account; the id alone picks the row.
     */
    @Query("DELETE FROM sync_outbox WHERE id = :opId")
    suspend fun delete(opId: String)

    /** Deletes every op of one entity. */
    @Query("DELETE FROM sync_outbox WHERE entityId = :entityId")
    suspend fun deleteAllFor(entityId: String)

    /** Puts the given ops back to waiting, to be retried at [nextRetryAtMs]. */
    @Query("UPDATE sync_outbox SET state = 'waiting', nextRetryAtMs = :nextRetryAtMs WHERE id IN (:ids)")
    suspend fun release(ids: List<String>, nextRetryAtMs: Long)

    /** Returns ops left in flight (e.g. by a killed drain) to waiting. */
    @Query("UPDATE sync_outbox SET state = 'waiting' WHERE accountId = :accountId AND state = 'inflight'")
    suspend fun resetInFlight(accountId: String)

}
