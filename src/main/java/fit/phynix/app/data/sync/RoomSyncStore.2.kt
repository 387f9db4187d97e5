package fit.phynix.app.data.sync

import androidx.room.withTransaction
import fit.phynix.app.data.local.OutboxDao
import fit.phynix.app.data.local.OutboxOpType
import fit.phynix.app.data.local.OutboxStatus
import fit.phynix.app.data.local.PhynixDatabase
import fit.phynix.app.data.local.SyncOutboxEntity
import fit.phynix.app.data.local.SyncStatus
import fit.phynix.app.data.local.WorkoutDao
import fit.phynix.app.data.remote.SyncOpResultDto
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RoomSyncStore @Inject constructor(
    private val db: PhynixDatabase,
    private val workouts: WorkoutDao,
    private val outbox: OutboxDao
) : SyncStore {

    /**
     * Applies the server's per-operation results to local workouts and the outbox
     * inside one database transaction.
     */
    override suspend fun applyWorkoutResults(
        accountId: String,
        ops: List<SyncOutboxEntity>,
        results: List<SyncOpResultDto>,
        nowMs: Long
    ) {
        // If several results share an opId, only the last one is used.
        val byOp = results.associateBy { it.opId }
        // Every release, delete, receipt and upsert commits together; a throw anywhere rolls back
        // the whole batch.
        db.withTransaction {
            // Stale gate: a reply for an account that is no longer current is
            // discarded whole, the receipts included.
            if (!isCurrent(accountId)) return@withTransaction
            // Ops are handled in list order, so anyPending for a later op already reflects deletes
            // made for earlier ones.
            for (op in ops) {
                val r = byOp[op.opId]
                if (r == null) {
                    // No result for this op: release it so it is retried after a 30 s backoff.
                    outbox.release(listOf(op.opId), nowMs + 30_000L)
                    continue
                }
                // The receipt is cached before the status is checked, so conflict and failure
                // results keep it too.
                r.receipt?.let { cacheReceipt(accountId, it) }
                val w = workouts.getWorkout(op.entityId)?.workout
                // What this workout last recorded on the server (rev + workout).
                val rec = w?.let { recordedSide(it) }
                // A rejected DELETE of a workout the server reports as INVALID_WORKOUT
                // is gone already, so it counts as a success.
                val deleteOfGoneWorkout = op.opType == OutboxOpType.WORKOUT_DELETE &&
                    r.status == "rejected" && r.errorCode == "INVALID_WORKOUT"
                when {
                    r.status == "applied" || deleteOfGoneWorkout -> {
                        // Success removes the op.
                        outbox.delete(op.opId)
                        // An applied op also settles the older FAILED ops of the same
                        // workout; a FAILED op at this version or newer is kept.
                        for (stale in outbox.opsFor(op.entityId)) {
                            // The comparison is strict, so a FAILED op at the same localVersion
                            // survives. This is the only place a FAILED op left by the else branch
                            // is removed.
                            if (stale.status == OutboxStatus.FAILED && stale.localVersion < op.localVersion) outbox.delete(stale.opId)
                        }
                        // The outbox cleanup above runs even when no local workout row exists;
                        // only the workout update is skipped.
                        w ?: continue
                        // Do not resurrect: while a non-failed op for this workout still
                        // rides the outbox, the local state must not be replaced.
                        val anyPending = outbox.opsFor(op.entityId).any { o ->
                            o.status != OutboxStatus.FAILED
                        }
                        val pendingRev = r.rev
                        // The recorded side is strictly newer than the rev this result carried.
                        val installIsNewer = rec != null && pendingRev != null && pendingRev < rec.first

                        // Example: this result carries rev 5 and the recorded side holds rev 7, so
                        // rev 7 is installed once no op is pending; with a recorded rev of 5 the
                        // else branch refreshes to rev 5. The !! cannot fail because
                        // installIsNewer is only true when rec is non-null.
                        if (installIsNewer && !anyPending) {
                            // The queue is drained: install the newer recorded side.
                            installServerSide(accountId, w, rec!!.first, rec.second, nowMs, 0)
                        } else if (w.pendingServerRev == -2 && !anyPending && op.opType != OutboxOpType.WORKOUT_DELETE) {
                            // A live head-divergence marker meets a drained queue and the op
                            // was not a delete: re-park at this result's rev (or the current
                            // one), acking this op's version.
                            park(w.copy(ackedLocalVersion = op.localVersion), pendingRev ?: w.rev, 0)
                        } else {
                            // Refresh from what this result carried. The parking marker
                            // clears unless the recorded side is newer or a live -2 marker
                            // still has pending ops; the parked JSON is kept only when the
                            // recorded side is newer.
                            workouts.upsertWorkout(
                                w.copy(
                                    // No rev in the result keeps the current one.
                                    rev = pendingRev ?: w.rev,
                                    ackedLocalVersion = if (pendingRev != null) op.localVersion else w.ackedLocalVersion,
                                    status = if (anyPending) SyncStatus.PENDING else SyncStatus.SYNCED,
                                    rewardWeek = r.workout?.rewardWeek ?: w.rewardWeek,
                                    rewardDay = r.workout?.rewardDay ?: w.rewardDay,
                                    lastError = null,
                                    lastErrorDetail = null,
                                    pendingServerRev = if (!installIsNewer && (w.pendingServerRev != -2 || !anyPending)) -1
                                        else w.pendingServerRev,
                                    pendingServerJson = if (installIsNewer) w.pendingServerJson else null
                                )
                            )
                        }
                    }
                    // w and rec may be null here.
                    r.status == "conflict" -> resolveConflict(accountId, op, r, w, rec, nowMs)
                    else -> {
                        // Invalid op: persist the failure on the op and the workout, keep fields.
                        val error = r.errorCode ?: "INVALID_WORKOUT"
                        // The op stays in the outbox as FAILED instead of being deleted.
                        outbox.update(op.copy(status = OutboxStatus.FAILED, lastError = error))
                        w?.let {
                            workouts.upsertWorkout(
                                it.copy(status = SyncStatus.NEEDS_ATTENTION, lastError = error)
                            )
                        }
                    }
                }
            }
        }
    }

}
