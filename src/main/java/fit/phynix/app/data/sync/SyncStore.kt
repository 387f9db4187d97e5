/*
 * Declares the local persistence operations that SyncEngine.sync calls, all suspend functions and
 * most scoped by an account id. They cover reading and saving the account, applying server
 * snapshot pages and change lists, working the outbox queue through batches and releases, applying
 * server replies to ops, and removing confirmed records absent from a set of seen ids. Callers
 * pass the current time in as nowMs instead of the store reading a clock.
 */
package fit.phynix.app.data.sync

import fit.phynix.app.data.local.AccountEntity
import fit.phynix.app.data.local.SyncOutboxEntity
import fit.phynix.app.data.remote.AccountDto
import fit.phynix.app.data.remote.ChangeDto
import fit.phynix.app.data.remote.ProgressDto
import fit.phynix.app.data.remote.ReceiptDto
import fit.phynix.app.data.remote.SyncOpResultDto
import fit.phynix.app.data.remote.WorkoutDto

/**
 * Everything [SyncEngine.sync] needs from local persistence, behind one
 * interface.
 */
interface SyncStore {
    // -- account surface ---------------------------------------------------
    suspend fun account(): AccountEntity?
    /** Save a profile the server returned verbatim. */
    suspend fun applyAccount(account: AccountDto)
    suspend fun applySnapshotPage(
        accountId: String,
        account: AccountDto,
        workouts: List<WorkoutDto>,
        nowMs: Long,
    )

    /**
     * Takes the next cursor together with the changes it follows, while setCursor stores a cursor
     * on its own.
     */
    suspend fun applyChanges(
        accountId: String,
        changes: List<ChangeDto>,
        nextCursor: Long,
        nowMs: Long,
    )

    // -- sealed queue ------------------------------------------------------
    suspend fun hasUnsent(accountId: String): Boolean
    /** Whether any op is waiting for a retry. */
    suspend fun hasWaiting(accountId: String): Boolean
    suspend fun resetInFlight(accountId: String)
    /**
     * Returns null when there is no Batch to send; nowMs is the caller's time.
     */
    suspend fun nextBatch(accountId: String, nowMs: Long, max: Int): Batch?
    suspend fun release(ops: List<SyncOutboxEntity>, nextRetryAtMs: Long)

    suspend fun setCursor(accountId: String, cursor: Long)

    // -- reply application -------------------------------------------------
    suspend fun applyWorkoutResults(
        accountId: String,
        ops: List<SyncOutboxEntity>,
        results: List<SyncOpResultDto>,
        nowMs: Long,
    )

    suspend fun bodylessConflictIds(accountId: String): List<String>
    /**
     * Values in found may be null, so an id can be passed with no workout looked up for it.
     */
    suspend fun fillConflicts(accountId: String, ids: List<String>, found: Map<String, WorkoutDto?>)
    /**
     * The code parameter is an error code string for the failed op.
     */
    suspend fun failOp(op: SyncOutboxEntity, code: String)
    /**
     * The account is nullable, so the call is also made when the reply carries no profile.
     */
    suspend fun applyProfile(op: SyncOutboxEntity, account: AccountDto?)
    suspend fun failProfile(op: SyncOutboxEntity, code: String)

    // -- detach reconcile --------------------------------------------------
    suspend fun removeAbsentConfirmed(accountId: String, seenIds: Set<String>)

    /** Apply [progress] and [receipts] locally. Default no-op. */
    suspend fun applyRewards(accountId: String, progress: ProgressDto?, receipts: List<ReceiptDto>) {}
}
