package fit.phynix.app.data.sync

import androidx.room.withTransaction
import fit.phynix.app.data.local.AccountDao
import fit.phynix.app.data.local.OutboxDao
import fit.phynix.app.data.local.OutboxOpType
import fit.phynix.app.data.local.OutboxStatus
import fit.phynix.app.data.local.PhynixDatabase
import fit.phynix.app.data.local.SyncOutboxEntity
import fit.phynix.app.data.local.SyncStatus
import fit.phynix.app.data.local.WorkoutDao
import fit.phynix.app.data.remote.SyncOpDto
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.Json

@Singleton
class RoomSyncStore @Inject constructor(
    private val db: PhynixDatabase,
    private val accounts: AccountDao,
    private val workouts: WorkoutDao,
    private val outbox: OutboxDao,
    private val json: Json,
) : SyncStore {

    private companion object {
        const val ABSENT_IN_SNAPSHOT = -2
        const val RETRY_UNKNOWN_MS = 30_000L
    }

    override suspend fun account() = accounts.get()

    private suspend fun isCurrent(accountId: String) = accounts.get()?.id == accountId

    override suspend fun resetInFlight(accountId: String) {
        outbox.resetInFlight(accountId)
    }

    override suspend fun nextBatch(accountId: String, nowMs: Long, max: Int): Batch? =
        db.withTransaction {
            // If the signed-in account is no longer accountId, nothing is picked or modified, so
            // rows for the old account stay as they were.
            if (!isCurrent(accountId)) return@withTransaction null
            val ops = outbox.all(accountId)
            // An op is due when its retry time is at or before nowMs, so an op scheduled for
            // exactly nowMs is included.
            val views = ops.map { op ->
                OpView(
                    op.opId, op.entityId, op.opType, op.baseRev, op.status, op.attemptCount,
                ) to (op.nextRetryAtMs <= nowMs)
            }.map { (v, due) -> Candidate(v, due) }
            val conflicted = workouts.conflictIds(accountId).toSet()
            val picked = OutboxPlanner.pick(views, conflicted, max)
            // Returning null here keeps result non-empty, which the first() call below relies on.
            if (picked.isEmpty()) return@withTransaction null

            val byId = ops.associateBy { it.opId }
            val result = picked.map { pv ->
                val op = byId.getValue(pv.op.opId)
                // A non-profile op with base revision -1 takes the local workout's current
                // revision (0 if absent), written into both the encoded payload and the base revision.
                val realigned = if (op.baseRev == -1 &&
                    op.opType != OutboxOpType.PROFILE_UPDATE) {
                    val rev = workouts.getWorkout(op.entityId)?.workout?.rev ?: 0
                    val dto = json.decodeFromString(SyncOpDto.serializer(), op.payloadJson)
                        .copy(rev = rev)
                    op.copy(baseRev = rev, payloadJson = json.encodeToString(SyncOpDto.serializer(), dto))
                } else op
                // attemptCount rises on every pick and is stored before any send is tried.
                realigned.copy(attemptCount = realigned.attemptCount + 1, status = OutboxStatus.IN_FLIGHT)
            }
            outbox.updateAll(result)
            // The batch kind is taken from the first picked op alone.
            Batch(profileOnly = result.first().opType == OutboxOpType.PROFILE_UPDATE, ops = result)
        }

    override suspend fun release(ops: List<SyncOutboxEntity>, nextRetryAtMs: Long) {
        outbox.release(ops.map { it.opId }, nextRetryAtMs)
    }

    override suspend fun failOp(op: SyncOutboxEntity, code: String) {
        db.withTransaction {
            // After an account switch, the op and the workout are left untouched.
            if (!isCurrent(op.accountId)) return@withTransaction
            outbox.update(op.copy(status = OutboxStatus.FAILED, lastError = code))
            // With no local workout, only the op is marked failed.
            val w = workouts.getWorkout(op.entityId)?.workout ?: return@withTransaction
            workouts.upsertWorkout(w.copy(syncStatus = SyncStatus.NEEDS_ATTENTION, syncError = code))
        }
    }

}
