package fit.phynix.app.data.sync

import androidx.room.withTransaction
import fit.phynix.app.core.RewardCalendar
import fit.phynix.app.data.asCopy
import fit.phynix.app.data.buildOp
import fit.phynix.app.data.local.AccountDao
import fit.phynix.app.data.local.NOTE_DELETE_DROPPED
import fit.phynix.app.data.local.NOTE_EDIT_KEPT_AS_COPY
import fit.phynix.app.data.local.OutboxDao
import fit.phynix.app.data.local.OutboxOpType
import fit.phynix.app.data.local.OutboxStatus
import fit.phynix.app.data.local.PhynixDatabase
import fit.phynix.app.data.local.ProgressCacheEntity
import fit.phynix.app.data.local.ReceiptEntity
import fit.phynix.app.data.local.SyncOutboxEntity
import fit.phynix.app.data.local.SyncStatus
import fit.phynix.app.data.local.WorkoutDao
import fit.phynix.app.data.local.WorkoutEntity
import fit.phynix.app.data.local.WorkoutWithExercises
import fit.phynix.app.data.remote.AccountDto
import fit.phynix.app.data.remote.ChangeDto
import fit.phynix.app.data.remote.ProgressDto
import fit.phynix.app.data.remote.ReceiptDto
import fit.phynix.app.data.remote.SyncOpDto
import fit.phynix.app.data.remote.SyncOpResultDto
import fit.phynix.app.data.remote.WorkoutDto
import fit.phynix.app.data.rowsOf
import fit.phynix.app.data.toDraft
import fit.phynix.app.data.toEntities
import fit.phynix.app.data.toEntity
import fit.phynix.app.data.toInputDto
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.Json

/**
 * Room-backed SyncStore. Each method that writes does all its work inside one database
 * transaction.
 */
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
                val realigned = if (op.baseRev == PLACEHOLDER_BASE &&
                    op.opType != OutboxOpType.PROFILE_UPDATE) {
                    val rev = workouts.getWorkout(op.entityId)?.workout?.rev ?: 0
                    val dto = json.decodeFromString(SyncOpDto.serializer(), op.payloadJson)
                        .copy(baseRev = rev)
                    op.copy(baseRev = rev, payloadJson = json.encodeToString(SyncOpDto.serializer(), dto))
                } else op
                // attemptCount rises on every pick and is stored before any send is tried.
                realigned.copy(attemptCount = realigned.attemptCount + 1, status = OutboxStatus.IN_FLIGHT)
            }
            outbox.updateAll(result)
            // The batch kind is taken from the first picked op alone.
            Batch(profile = result.first().opType == OutboxOpType.PROFILE_UPDATE, ops = result)
        }

    override suspend fun release(ops: List<SyncOutboxEntity>, nextRetryAtMs: Long) {
        outbox.release(ops.map { it.opId }, nextRetryAtMs)
    }

    override suspend fun failOp(op: SyncOutboxEntity, code: String) {
        db.withTransaction {
            // After an account switch, the op and the workout are left untouched.
            if (!isCurrent(op.accountId)) return@withTransaction
            outbox.update(op.copy(status = OutboxStatus.FAILED, lastErrorCode = code))
            // With no local workout, only the op is marked failed.
            val w = workouts.getWorkout(op.entityId)?.workout ?: return@withTransaction
            workouts.upsertWorkout(w.copy(syncStatus = SyncStatus.NEEDS_ATTENTION, lastErrorCode = code))
        }
    }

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
                    outbox.release(listOf(op.opId), nowMs + RETRY_UNKNOWN_MS)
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
                        // else branch refreshes to rev 5.
                        if (installIsNewer && !anyPending) {
                            // The queue is drained: install the newer recorded side.
                            installServerSide(accountId, w, rec.first, rec.second, nowMs, 0)
                        } else if (w.pendingServerRev == ABSENT_IN_SNAPSHOT && !anyPending && op.opType != OutboxOpType.WORKOUT_DELETE) {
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
                                    syncStatus = if (anyPending) SyncStatus.PENDING else SyncStatus.SYNCED,
                                    rewardWeek = r.workout?.rewardWeek ?: w.rewardWeek,
                                    rewardDay = r.workout?.rewardDay ?: w.rewardDay,
                                    lastErrorCode = null,
                                    pendingServerRev = if (!installIsNewer && (w.pendingServerRev != ABSENT_IN_SNAPSHOT || !anyPending)) -1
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
                        outbox.update(op.copy(status = OutboxStatus.FAILED, lastErrorCode = error))
                        w?.let {
                            workouts.upsertWorkout(
                                it.copy(syncStatus = SyncStatus.NEEDS_ATTENTION, lastErrorCode = error)
                            )
                        }
                    }
                }
            }
        }
    }

    /** Decode the recorded server-side body; null = deleted or unreadable. Outer null = no body recorded. */
    private fun recordedSide(w: WorkoutEntity): Pair<Int, WorkoutDto?>? {
        // A negative pendingServerRev means no server body was recorded.
        if (w.pendingServerRev < 0) return null
        val rev = w.pendingServerRev
        // A missing or undecodable JSON body gives a null dto, which callers treat the same as a
        // server-side delete.
        val dto = w.pendingServerJson?.let { runCatching { json.decodeFromString(WorkoutDto.serializer(), it) }.getOrNull() }
        return rev to dto
    }

    /**
     * Install a server-side workout. A null [body] marks [local] as deleted and synced
     * at [rev]. Otherwise the old exercises of [local] are deleted by workoutId and the
     * body's workout, exercises and sets are written, keeping the row's localVersion and
     * isConflictCopy. [acked] is stored as ackedLocalVersion.
     */
    private suspend fun installServerSide(
        accountId: String,
        local: WorkoutEntity,
        rev: Int,
        body: WorkoutDto?,
        nowMs: Long,
        note: Int,
        acked: Int = -1,
    ) {
        if (body == null) {
            // The pending server fields are cleared so this body isn't installed again.
            workouts.upsertWorkout(local.copy(
                rev = rev, isDeleted = true, syncStatus = SyncStatus.SYNCED,
                conflictServerJson = null, lastErrorCode = null, updatedAtMs = nowMs,
                ackedLocalVersion = -1, changeNote = note,
                pendingServerRev = -1, pendingServerJson = null,
            ))
            return
        }
        val (parsed, exercises, sets) = body.toEntities(accountId, nowMs)
        // Old exercises are removed before the new ones are inserted, so exercises missing from
        // the body don't linger and the fresh rows aren't deleted.
        workouts.deleteExercisesOf(local.workoutId)
        workouts.upsertWorkout(parsed.copy(
            localVersion = local.localVersion,
            ackedLocalVersion = acked,
            isConflictCopy = local.isConflictCopy,
            changeNote = note,
        ))
        workouts.insertExercises(exercises)
        workouts.insertSets(sets)
    }

    /**
     * Settles a conflicting op: drops the entity's queued ops, keeps an unsent edit as a copy, then installs the
     * server's version or parks the row as a conflict.
     */
    private suspend fun resolveConflict(
        accountId: String,
        op: SyncOutboxEntity,
        r: SyncOpResultDto,
        w: WorkoutEntity?,
        rec: Pair<Int, WorkoutDto?>?,
        nowMs: Long,
    ) {
        var serverWorkout = r.serverWorkout
        var serverRev = r.serverRev
        var deleted = r.serverDeleted == true
        // A record with a higher rev supersedes this result's embedded fields.
        if (rec != null && rec.first > (serverRev ?: -1)) {
            serverRev = rec.first
            serverWorkout = rec.second
            deleted = serverWorkout == null
        }
        // With no record and a pendingServerRev of -2, the result's embedded workout and deleted
        // flag are ignored, so the row is parked rather than overwritten.
        if (rec == null && w != null && w.pendingServerRev == ABSENT_IN_SNAPSHOT) {
            serverWorkout = null
            deleted = false
        }

        // The full row is read before its ops are purged, because createCopy forks this snapshot.
        val row = workouts.getWorkout(op.entityId)
        outbox.deleteAllFor(op.entityId)
        // The queued ops stay dropped even when nothing is installed.
        if (w == null || row == null) return // nothing to install
        val wasEdit = op.opType == OutboxOpType.WORKOUT_UPSERT && !w.isDeleted
        // The unsent local edit survives as a copy.
        if (wasEdit) createCopy(accountId, row, nowMs)
        // 1 marks a conflict whose edit was kept as a copy, 2 one without. A server delete is
        // installed with note 0.
        val note = if (wasEdit) NOTE_EDIT_KEPT_AS_COPY else NOTE_DELETE_DROPPED
        when {
            serverWorkout != null ->
                installServerSide(accountId, w, serverRev ?: w.rev, serverWorkout, nowMs, note)
            deleted ->
                installServerSide(accountId, w, serverRev ?: w.rev, null, nowMs, 0)
            // No server version to install: mark the row as a conflict.
            else -> park(w.copy(isDeleted = false), w.rev, note)
        }
    }

    /**
     * Parking also clears any held server rev and payload, so no stale server version is applied
     * later.
     */
    private suspend fun park(w: WorkoutEntity, rev: Int, note: Int) {
        workouts.upsertWorkout(
            w.copy(
                rev = rev,
                syncStatus = SyncStatus.CONFLICT,
                conflictServerJson = null,
                lastErrorCode = null,
                changeNote = note,
                pendingServerRev = -1,
                pendingServerJson = null,
            ),
        )
    }

    /**
     * Forks the user's unsent edit into a new local workout at rev 0, queued with its own upsert op.
     */
    private suspend fun createCopy(accountId: String, row: WorkoutWithExercises, nowMs: Long) {
        val copy = row.toDraft().asCopy()
        // Only a workout the server already has (rev > 0) is named as the copy's predecessor.
        val predecessor = if (row.workout.rev > 0) row.workout.workoutId else null
        val startedAt = Instant.ofEpochMilli(copy.startedAtMs)
        val (es, sets) = rowsOf(copy)
        val entity = WorkoutEntity(
            workoutId = copy.id,
            accountId = accountId,
            rev = 0, // its own chain; the queued create's base
            workoutType = copy.type,
            entrySource = copy.entrySource,
            title = copy.title,
            notes = copy.notes,
            startedAtMs = copy.startedAtMs,
            endedAtMs = copy.endedAtMs,
            activeSec = copy.activeSec,
            rewardDay = RewardCalendar.rewardDay(startedAt).toString(),
            rewardWeek = RewardCalendar.rewardWeek(startedAt).toString(),
            isDeleted = false,
            syncStatus = SyncStatus.PENDING,
            lastErrorCode = null,
            conflictServerJson = null,
            updatedAtMs = nowMs,
            localVersion = 1,
            isConflictCopy = true,
            copyOfWorkoutId = predecessor,
        )
        workouts.upsertWorkout(entity)
        workouts.insertExercises(es)
        workouts.insertSets(sets)
        // The payload names the same predecessor as the stored row.
        val input = copy.toInputDto().copy(copyOf = predecessor)
        outbox.insert(
            buildOp(json, accountId, OutboxOpType.WORKOUT_UPSERT, copy.id, 0, input, nowMs, 1),
        )
    }

    // While another profile update is still pending, only the server revision is taken over
    // so the local unsent edits are not overwritten.
    override suspend fun applyProfile(op: SyncOutboxEntity, account: AccountDto?) = db.withTransaction {
        // A missing or different stored account skips the apply and leaves the op queued.
        val cur = accounts.get()?.takeIf { it.id == op.accountId } ?: return@withTransaction
        // The op is deleted first so that the superseded check below sees only other pending
        // profile updates, not this one.
        outbox.delete(op.opId)
        // A reply without an account settles the op and keeps the local row.
        account ?: return@withTransaction
        val superseded = outbox.opsFor(cur.id).any { it.opType == OutboxOpType.PROFILE_UPDATE && it.status != OutboxStatus.FAILED }
        val merged = if (superseded) cur.copy(profileRev = account.profileRev)
        else account.toEntity(cur.syncCursor)
        accounts.upsert(merged)
    }

    override suspend fun failProfile(op: SyncOutboxEntity, code: String) {
        // Failures for an account that is no longer current are dropped.
        if (isCurrent(op.accountId)) {
            outbox.update(op.copy(status = OutboxStatus.FAILED, lastErrorCode = code))
        }
    }

    override suspend fun applyAccount(account: AccountDto) = db.withTransaction {
        val cur = accounts.get()?.takeIf { it.id == account.id } ?: return@withTransaction
        // Failed profile ops do not block this; any other queued profile update keeps the local
        // row.
        if (hasProfileOps(cur.id)) return@withTransaction
        accounts.upsert(account.toEntity(cur.syncCursor))
    }

    private suspend fun hasProfileOps(accountId: String): Boolean =
        outbox.all(accountId).any { it.opType == OutboxOpType.PROFILE_UPDATE && it.status != OutboxStatus.FAILED }

    // A workout is protected when it has local changes or queued outbox operations.
    private suspend fun isProtected(w: WorkoutEntity?): Boolean {
        if (w == null) return false
        return w.syncStatus != SyncStatus.SYNCED || outbox.opsFor(w.workoutId).isNotEmpty()
    }

    // Remembers a newer server revision (and its payload) without touching the local data.
    private suspend fun record(local: WorkoutEntity, rev: Int, dto: WorkoutDto?) {
        // Only a revision newer than both the local row and any already recorded one is kept; with
        // rev 5 and pending 7, rev 6 is ignored and rev 8 is stored.
        if (rev > local.rev && rev > local.pendingServerRev) {
            workouts.upsertWorkout(local.copy(pendingServerRev = rev, pendingServerJson = dto?.let { json.encodeToString(WorkoutDto.serializer(), it) }))
        }
    }

    /** Protected local workouts are recorded instead; otherwise a newer remote revision replaces the local one. */
    private suspend fun applyWorkout(accountId: String, dto: WorkoutDto, nowMs: Long) {
        val local = workouts.getWorkout(dto.id)?.workout
        if (local != null && isProtected(local)) { record(local, dto.rev, dto); return }
        // Only a strictly newer rev replaces the row, so replaying the same change does nothing.
        if (local == null || local.rev < dto.rev) {
            val (we, exs, sets) = dto.toEntities(accountId, nowMs)
            // Carries over the local-only fields from the existing row; a new row starts at 0,
            // false and 0.
            val kept = we.copy(localVersion = local?.localVersion ?: 0,
                isConflictCopy = local?.isConflictCopy ?: false,
                changeNote = local?.changeNote ?: 0)
            // Removes the old exercises first so only the incoming revision's exercises remain.
            workouts.deleteExercisesOf(dto.id)
            workouts.upsertWorkout(kept); workouts.insertExercises(exs); workouts.insertSets(sets)
        }
    }

    override suspend fun applyChanges(accountId: String, changes: List<ChangeDto>, nextCursor: Long, nowMs: Long) {
        db.withTransaction {
            // When isCurrent fails, nothing is applied and the sync cursor stays where it was.
            if (!isCurrent(accountId)) return@withTransaction
            for (ch in changes) {
                when {
                    ch.entityType == "workout" && ch.changeType == "upsert" && ch.workout != null ->
                        applyWorkout(accountId, ch.workout, nowMs)
                    ch.entityType == "workout" && ch.changeType == "delete" -> {
                        val local = workouts.getWorkout(ch.entityId)?.workout
                        // Deleting a workout that is not stored locally is ignored. Others are
                        // kept as tombstones instead of being removed.
                        if (local != null) {
                            if (isProtected(local)) record(local, ch.rev, null)
                            else workouts.upsertWorkout(local.copy(rev = ch.rev, isDeleted = true,
                                syncStatus = SyncStatus.SYNCED, updatedAtMs = nowMs, ackedLocalVersion = -1))
                        }
                    }
                    ch.entityType == "profile" && ch.account != null -> applyAccountInTx(ch.account)
                    ch.entityType == "progress" && ch.progress != null -> cacheProgress(accountId, ch.progress)
                    ch.entityType == "receipt" && ch.receipt != null -> cacheReceipt(accountId, ch.receipt)
                }
            }
            // The cursor advances in the same transaction as the changes, so a failure rolls back
            // both together. Unmatched or incomplete changes are still passed over.
            accounts.setSyncCursor(accountId, nextCursor)
        }
    }

    override suspend fun applySnapshotPage(
        accountId: String,
        account: AccountDto,
        workouts: List<WorkoutDto>,
        nowMs: Long,
    ) {
        // The current-account check and every write commit together in one transaction; a page for
        // an account that is not current is dropped with nothing written.
        db.withTransaction {
            // Exits the transaction block only, so the caller sees a normal return either way.
            if (!isCurrent(accountId)) return@withTransaction
            applyAccountInTx(account)
            workouts.forEach { applyWorkout(accountId, it, nowMs) }
        }
    }

    override suspend fun applyRewards(
        accountId: String,
        progress: ProgressDto?,
        receipts: List<ReceiptDto>,
    ) {
        db.withTransaction {
            if (!isCurrent(accountId)) return@withTransaction
            progress?.let { cacheProgress(accountId, it) }
            receipts.forEach { cacheReceipt(accountId, it) }
        }
    }

    private suspend fun applyAccountInTx(account: AccountDto) {
        // With no local account row, the server account is ignored rather than inserted.
        val local = accounts.get() ?: return
        if (local.id != account.id) return
        // A pending profile op wins over the server's account echo.
        if (hasProfileOps(local.id)) return
        // Keeps the local sync cursor; the server copy never overwrites it.
        accounts.upsert(account.toEntity(local.syncCursor))
    }

    private suspend fun cacheProgress(accountId: String, p: ProgressDto) {
        db.progressDao().upsertIfNewer(
            ProgressCacheEntity(
                accountId = accountId,
                rev = p.rev,
                json = json.encodeToString(ProgressDto.serializer(), p),
                updatedAtMs = System.currentTimeMillis(),
            ),
        )
    }

    private suspend fun cacheReceipt(accountId: String, r: ReceiptDto) {
        db.receiptDao().upsertIfNewer(
            ReceiptEntity(
                workoutId = r.workoutId,
                accountId = accountId,
                rev = r.rev,
                json = json.encodeToString(ReceiptDto.serializer(), r),
            ),
        )
    }

    override suspend fun setCursor(accountId: String, cursor: Long) {
        // Runs outside any transaction and without the current-account check, unlike the apply
        // methods.
        accounts.setSyncCursor(accountId, cursor)
    }

    override suspend fun hasWaiting(accountId: String): Boolean = outbox.waitingCount(accountId) > 0

    /**
     * If seenIds is empty, every row of the account counts as absent, so every confirmed row with
     * an empty outbox is deleted.
     */
    override suspend fun removeAbsentConfirmed(accountId: String, seenIds: Set<String>) {
        db.withTransaction {
            // The account check runs inside the transaction, so no write is made for an account
            // that is not current at that point.
            if (!isCurrent(accountId)) return@withTransaction
            // Of the rows absent from the server, delete only the confirmed ones with
            // nothing left in the outbox. The other absent rows keep their local edits
            // and are marked so they get resynced.
            val confirmed = workouts.confirmedIds(accountId).toSet()
            val absent = workouts.allIds(accountId).filter { it !in seenIds }
            val (toDelete, surviving) = absent.partition { it in confirmed && outbox.opsFor(it).isEmpty() }
            // Chunked to stay under SQLite's bound-argument limit on big pulls.
            toDelete.chunked(400).forEach { workouts.deleteByIds(it) }
            surviving.forEach { key ->
                workouts.getWorkout(key)?.workout?.let {
                    workouts.upsertWorkout(it.copy(pendingServerRev = ABSENT_IN_SNAPSHOT, pendingServerJson = null))
                }
            }
        }
    }

    override suspend fun bodylessConflictIds(accountId: String): List<String> =
        workouts.conflictIds(accountId)

    override suspend fun fillConflicts(
        accountId: String,
        ids: List<String>,
        found: Map<String, WorkoutDto?>,
    ) {
        db.withTransaction {
            if (!isCurrent(accountId)) return@withTransaction
            // Re-verify per row: anything that ceased to be an unresolved conflict
            // keeps its state. The local ack is kept only when the server body has
            // the same revision as the row; otherwise nothing is acked. A conflict
            // the server no longer has is deleted.
            ids.forEach { key ->
                val local = workouts.getWorkout(key)?.workout ?: return@forEach
                if (local.syncStatus != SyncStatus.CONFLICT) return@forEach
                val w = found[key]
                // A server rev of 7 against a local rev of 7 keeps ackedLocalVersion. A server rev
                // of 8 gives -1.
                val acked = if (w != null && w.rev == local.rev) local.ackedLocalVersion else -1
                if (w != null) installServerSide(accountId, local, w.rev, w, System.currentTimeMillis(), local.changeNote, acked)
                else workouts.deleteByIds(listOf(key))
            }
        }
    }

    // True if the outbox still holds sendable operations for this account.
    override suspend fun hasUnsent(accountId: String): Boolean =
        outbox.sendableCount(accountId) > 0
}
