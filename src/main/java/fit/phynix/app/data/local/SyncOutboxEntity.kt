package fit.phynix.app.data.local

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A pending cloud operation on one entity of an account.
 */
@Entity(
    tableName = "sync_outbox",
    indices = [Index("status"), Index("nextRetryAtMs")],
)
/**
 * One row per opId. status and nextRetryAtMs are indexed for lookups on those columns.
 * localVersion defaults to 0 and resolveOnServerDeleted to false.
 */
data class SyncOutboxEntity(
    @PrimaryKey val opId: String,
    val accountId: String,
    val entityType: OutboxEntityType,
    val entityId: String,
    val opType: OutboxOpType,
    val baseRev: Int,
    /** Serialized payload sent with the operation. */
    val payloadJson: String,
    val attemptCount: Int,
    val status: OutboxStatus,
    val lastErrorCode: String?,
    val createdAtMs: Long,
    val nextRetryAtMs: Long,
    val localVersion: Int = 0,
    val resolveOnServerDeleted: Boolean = false,
)
