package fit.phynix.app.data.sync

import fit.phynix.app.core.TimeSource
import fit.phynix.app.data.auth.TokenStore
import fit.phynix.app.data.local.SyncOutboxEntity
import fit.phynix.app.data.remote.ApiClient
import fit.phynix.app.data.remote.ApiResult
import fit.phynix.app.data.remote.WorkoutDto
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.withLock

/**
 * "Fully synced" requires a completed run ([SyncOutcome.Done]) and no unsent ops left.
 */
fun fullySynced(outcome: SyncOutcome, unsent: Int): Boolean =
    outcome == SyncOutcome.Done && unsent == 0

/**
 * The push-then-pull sync loop. It pushes the outbox, pulls the forward changes feed from the stored
 * cursor, falls back once to a full snapshot rebuild when the cursor has expired, fills the conflict
 * diagnostic, and reports one [SyncOutcome].
 */
@Singleton
class SyncEngine @Inject constructor(
    private val store: SyncStore,
    private val api: ApiClient,
    private val status: SyncStatusStore,
    private val restore: RestoreState,
    private val time: TimeSource,
    private val tokens: TokenStore,
    private val lock: SyncLock = SyncLock(),
) {
    /**
     * Run one push-then-pull pass for the signed-in account, one pass at a time. Always
     * [SyncOutcome.Done] when signed out (nothing to converge); [SyncOutcome.SessionExpired] when there
     * is no token or the server rejects it.
     */
    suspend fun sync(): SyncOutcome = lock.mutex.withLock { run() }

    private suspend fun run(): SyncOutcome {
        val account = store.account() ?: return SyncOutcome.Done
        val token = tokens.token.first()
        if (token == null) {
            status.setSessionExpired(true)
            return SyncOutcome.SessionExpired
        }
        // The syncing flag is raised only after the account and token checks, and the finally
        // block lowers it on every exit, including exceptions.
        status.setSyncing(true)
        try {
            store.resetInFlight(account.id)
            val pushed = push(account.id, token)
            // A Retry or SessionExpired from the push ends the pass before any pull.
            if (pushed != SyncOutcome.Done) return pushed

            // Note before the pull whether ops are still waiting; if so the pass ends as Retry.
            val hadWaiting = store.hasWaiting(account.id)
            // Only SessionExpired from the conflict fill stops the pass. A Retry from it still
            // lets the pull run and is reported after it.
            val refreshed = refreshConflicts(account.id, token)
            if (refreshed == SyncOutcome.SessionExpired) return refreshed

            val pulled = pull(account.id, token)
            // A clean pull still ends as Retry if ops were waiting or the conflict fill did not
            // finish, so markSynced runs only when nothing is left over.
            if (pulled == SyncOutcome.Done && (hadWaiting || refreshed != SyncOutcome.Done)) return SyncOutcome.Retry
            if (pulled != SyncOutcome.Done) return pulled

            status.markSynced(time.wallMs())
            return pulled
        } finally {
            status.setSyncing(false)
        }
    }

    /**
     * Worked numbers: attempts 1 gives 30 s, 3 gives 120 s and 5 gives 480 s, while 6 would give
     * 960 s and is capped at 900 s. Attempts of 0 or less also give 30 s, and the shift is clamped
     * at 10 so the Long cannot overflow.
     */
    private fun backoff(attempts: Int): Long =
        (BASE_BACKOFF_MS shl (attempts - 1).coerceIn(0, 10)).coerceAtMost(MAX_BACKOFF_MS)

    private suspend fun expired(): SyncOutcome {
        status.setSessionExpired(true)
        return SyncOutcome.SessionExpired
    }

    // ---- Push ----

    /** Push ready ops batch by batch until none is left or a step stops the pass. */
    private suspend fun push(accountId: String, token: String): SyncOutcome {
        var maxBatch = MAX_BATCH
        while (true) {
            val batch = store.nextBatch(accountId, time.wallMs(), maxBatch) ?: return SyncOutcome.Done
            // A profile batch must hold exactly one op, because single() throws otherwise.
            when (val step = if (batch.profile) pushProfile(batch.ops.single(), token) else pushWorkouts(accountId, batch.ops, token)) {
                is Step.Stop -> return step.outcome
                is Step.Continue -> maxBatch = step.nextMax
            }
        }
    }

    /** Release the ops with a backoff grown from their highest attempt count and stop with a Retry. */
    private suspend fun retryLater(ops: List<SyncOutboxEntity>): Step {
        store.release(ops, time.wallMs() + backoff(ops.maxOf { it.attemptCount }))
        return Step.Stop(SyncOutcome.Retry)
    }

    private suspend fun pushWorkouts(accountId: String, ops: List<SyncOutboxEntity>, token: String): Step {
        val opBodies = ops.map { it.payloadJson }
        return when (val r = api.pushOps(opBodies, token)) {
            is ApiResult.Ok -> {
                status.setSessionExpired(false)
                store.applyWorkoutResults(accountId, ops, r.value.results, time.wallMs())
                Step.Continue()
            }
            is ApiResult.Network -> retryLater(ops)
            is ApiResult.Failure -> when {
                r.isUnauthorized -> {
                    // The ops are released with no backoff, so they are ready as soon as a token
                    // is accepted again.
                    store.release(ops, time.wallMs())
                    Step.Stop(expired())
                }
                // A rejected batch is retried one op at a time so the offending op can be failed alone.
                r.status == 400 && ops.size > 1 -> {
                    store.release(ops, time.wallMs())
                    // The batch is released with no delay, and the next batch is limited to one
                    // op.
                    Step.Continue(1)
                }
                // A rejected single op is failed in place.
                r.status == 400 -> {
                    // The limit stays at one until a batch succeeds, which resets it to MAX_BATCH.
                    store.failOp(ops.single(), r.code ?: "INVALID_INPUT")
                    Step.Continue(1)
                }
                else -> retryLater(ops)
            }
        }
    }

    private suspend fun pushProfile(op: SyncOutboxEntity, token: String): Step {
        return when (val r = api.updateMeRaw(op.payloadJson, token)) {
            is ApiResult.Ok -> {
                status.setSessionExpired(false)
                store.applyProfile(op, r.value.account)
                Step.Continue()
            }
            is ApiResult.Network -> retryLater(listOf(op))
            is ApiResult.Failure -> when {
                r.isUnauthorized -> {
                    store.release(listOf(op), time.wallMs())
                    Step.Stop(expired())
                }
                // 429 is left out so rate limiting is retried with backoff instead of failing the
                // op.
                r.status in 400..499 && r.status != 429 -> {
                    store.failProfile(op, r.code ?: "INVALID_INPUT")
                    // Canonicalize the local profile from an authoritative read (never rely on the error body).
                    (api.me(token) as? ApiResult.Ok)?.let { store.applyAccount(it.value.account) }
                    Step.Continue()
                }
                else -> retryLater(listOf(op))
            }
        }
    }

    private sealed interface Step {
        data class Continue(val nextMax: Int = MAX_BATCH) : Step
        data class Stop(val outcome: SyncOutcome) : Step
    }

    // ---- Pull ----

    /**
     * Converge via the forward changes feed, paging while `hasMore`. An expired cursor falls back to a
     * single full rebuild, then resumes from the fresh cursor; a second expired cursor in the same pull
     * ends as [SyncOutcome.Retry].
     */
    private suspend fun pull(accountId: String, token: String): SyncOutcome {
        var cursor = store.account()?.syncCursor ?: return SyncOutcome.Done
        // A negative cursor means the account was never synced: rebuild first, which uses up the one fallback.
        var fellBack = false
        // The fallback is used up here, so a later expired cursor in this pull is not rebuilt
        // again.
        if (cursor < 0L) {
            val r = restoreAll(accountId, token)
            if (r != SyncOutcome.Done) return r
            fellBack = true
            cursor = store.account()?.syncCursor ?: return SyncOutcome.Done
        }
        while (true) {
            when (val r = api.changes(cursor, PAGE, token)) {
                is ApiResult.Ok -> {
                    status.setSessionExpired(false)
                    store.applyChanges(accountId, r.value.changes, r.value.nextCursor, time.wallMs())
                    cursor = r.value.nextCursor
                    if (!r.value.hasMore) return SyncOutcome.Done
                }
                is ApiResult.Network -> return SyncOutcome.Retry
                is ApiResult.Failure -> {
                    if (r.isUnauthorized) return expired()
                    // Any failure other than an expired cursor, or a second expired cursor in this
                    // pull, ends as Retry.
                    if (!r.isCursorExpired || fellBack) return SyncOutcome.Retry
                    val rr = restoreAll(accountId, token)
                    if (rr != SyncOutcome.Done) return rr
                    fellBack = true
                    cursor = store.account()?.syncCursor ?: return SyncOutcome.Done
                }
            }
        }
    }

    /**
     * Full rebuild from the paged snapshot: applies each page and its rewards, tracks the server ids to
     * prune absent confirmed rows, and reports progress to [RestoreState]. On success pins the cursor to
     * the `syncSeq` of the first page.
     */
    private suspend fun restoreAll(accountId: String, token: String): SyncOutcome {
        val seen = HashSet<String>()
        var restored = 0
        restore.set(RestoreProgress(0, null))
        var after: String? = null
        var syncSeq: Long? = null
        while (true) {
            when (val r = api.snapshot(after, PAGE, token)) {
                is ApiResult.Ok -> {
                    status.setSessionExpired(false)
                    // The cursor is pinned to the first page's syncSeq, so changes made while
                    // later pages load are replayed by the changes feed.
                    if (syncSeq == null) syncSeq = r.value.syncSeq
                    store.applySnapshotPage(accountId, r.value.account, r.value.workouts, time.wallMs())
                    store.applyRewards(accountId, r.value.progress, r.value.receipts)
                    restored += r.value.workouts.size
                    r.value.workouts.forEach { seen += it.id }
                    restore.set(RestoreProgress(restored, null))
                    // A missing nextAfterId also ends paging, because passing null as after would
                    // fetch the first page again.
                    if (!r.value.hasMore || r.value.nextAfterId == null) break
                    after = r.value.nextAfterId
                }
                is ApiResult.Network -> {
                    restore.set(RestoreProgress(restored, null, true))
                    return SyncOutcome.Retry
                }
                is ApiResult.Failure -> {
                    restore.set(RestoreProgress(restored, null, !r.isUnauthorized))
                    return if (r.isUnauthorized) expired() else SyncOutcome.Retry
                }
            }
        }
        // Pruning needs the complete id set, so it runs only after the last page. Any early return
        // skips it and leaves the cursor unchanged.
        store.removeAbsentConfirmed(accountId, seen)
        store.setCursor(accountId, syncSeq ?: 0L)
        // Progress is cleared only on success. On failure the last count stays published.
        restore.set(null)
        return SyncOutcome.Done
    }

    // ---- Conflict diagnostic fill ----

    /** Fill bodyless conflicts with their workouts, looked up by id in the paged snapshot. */
    private suspend fun refreshConflicts(accountId: String, token: String): SyncOutcome {
        val ids = store.bodylessConflictIds(accountId)
        if (ids.isEmpty()) return SyncOutcome.Done
        val found = HashMap<String, WorkoutDto>()
        var after: String? = null
        while (true) {
            when (val r = api.snapshot(after, PAGE, token)) {
                is ApiResult.Ok -> {
                    r.value.workouts.filter { it.id in ids }.forEach { found[it.id] = it }
                    if (!r.value.hasMore || r.value.nextAfterId == null) break
                    after = r.value.nextAfterId
                }
                is ApiResult.Network -> return SyncOutcome.Retry
                is ApiResult.Failure -> return if (r.isUnauthorized) expired() else SyncOutcome.Retry
            }
        }
        // Ids not seen on any page are passed as well, just with no entry in found.
        store.fillConflicts(accountId, ids, found)
        return SyncOutcome.Done
    }

    private companion object {
        const val BASE_BACKOFF_MS = 30_000L
        const val MAX_BACKOFF_MS = 15 * 60_000L
        const val MAX_BATCH = 50
        const val PAGE = 100
    }
}
