package fit.phynix.app.data

import androidx.room.withTransaction
import fit.phynix.app.core.TimeSource
import fit.phynix.app.data.auth.TokenStore
import fit.phynix.app.data.local.AccountEntity
import fit.phynix.app.data.local.PendingShieldPurchaseEntity
import fit.phynix.app.data.local.PhynixDatabase
import fit.phynix.app.data.local.ProgressCacheEntity
import fit.phynix.app.data.local.ReceiptEntity
import fit.phynix.app.data.remote.ApiClient
import fit.phynix.app.data.remote.ApiResult
import fit.phynix.app.data.remote.ProgressDto
import fit.phynix.app.data.remote.ProgressResponse
import fit.phynix.app.data.remote.ReceiptDto
import fit.phynix.app.data.sync.SyncLock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Progress for the active account: observes the cached progress document, receipts and the
 * pending shield purchase, and runs server-side plan changes and shield purchases.
 *
 *  - **Read** ([observe]): the cached progress document for the active account,
 *    `null` pre-signin / pre-first-fetch.
 *  - **HTTP** ([refresh], [setAutoProtect]/[setRestDay]/[setRestWeek]/[buyShield]): on 2xx the
 *    **response body is authoritative** — re-cache it (account-bound, rev-monotonic) and return the
 *    outcome. A 422 → [PlanResult.Rejected]; a transport error → [PlanResult.Offline]; other
 *    failures → [PlanResult.Failed] for the planning setters, and [ShieldResult.Unknown] for a
 *    purchase unless the failure is terminal.
 *
 *  **Exactly-once purchase** ([buyShield]) — a single per-account buy intent: while it is uncleared
 *  a retry reuses the same `opId`; it is cleared by a 200 settle or a terminal (non-retryable,
 *  non-auth) rejection.
 */
@Singleton
class ProgressRepository @Inject constructor(
    private val db: PhynixDatabase,
    internal val api: ApiClient,
    private val json: Json,
    private val time: TimeSource,
    private val tokens: TokenStore,
    private val lock: SyncLock,
) {
    private val accounts = db.accountDao()
    private val progress = db.progressDao()
    private val receipts = db.receiptDao()
    private val pendingShield = db.pendingShieldDao()

    internal data class Session(val accountId: String, val token: String)

    /**
     * The account id and the token are read together under the sync mutex; a missing account or
     * token yields null.
     */
    private suspend fun session(): Session? = lock.mutex.withLock {
        val id = accounts.get()?.id ?: return null
        Session(id, tokens.token.first() ?: return null)
    }

    /** The active account's cached progress document; `null` pre-signin / pre-first-fetch. */
    fun observe(): Flow<ProgressDto?> = accounts.observe().transformLatest(ObserveTransform(this)::invoke)

    /** The persisted receipt for [workoutId]; `null` until cached. */
    fun observeReceipt(workoutId: String): Flow<ReceiptDto?> = ReceiptDtoFlow(receipts.observe(workoutId), this)

    /** Whether a shield purchase intent is pending for the active account; `false` pre-signin. */
    fun observeShieldPending(): Flow<Boolean> =
        accounts.observe().transformLatest(ObserveShieldPendingTransform(this)::invoke)

    /** Manual refresh of the progress document. */
    suspend fun refresh(): PlanResult {
        val s = session() ?: return PlanResult.Failed
        // Resend a still-pending shield purchase before fetching.
        pendingShield.get(s.accountId)?.let { sendShieldPurchase(s, it.opId) }
        return plan(s.accountId) { api.progress(s.token) }
    }

    /** Toggle auto-rest week protection. */
    suspend fun setAutoProtect(on: Boolean): PlanResult = withAccount { s ->
        plan(s.accountId) { SetAutoProtectCall(this, on, s)() }
    }

    /** Mark/unmark a rest day, keyed by [day]. */
    suspend fun setRestDay(day: String, on: Boolean): PlanResult = withAccount { s ->
        plan(s.accountId) { SetRestDayCall(this, day, on, s)() }
    }

    /** Toggle a whole rest week for [week]. */
    suspend fun setRestWeek(week: String, restWeek: Boolean, target: Int? = null): PlanResult = withAccount { s ->
        plan(s.accountId) { SetRestWeekCall(this, week, restWeek, target, s)() }
    }

    /**
     * Buy a rest-week shield. An unconfirmed purchase reuses its per-account random `opId` across
     * retries and stays **pending** until a 200 settle or a terminal rejection
     * ([ShieldResult.Rejected]); a retryable/auth/transport outcome keeps it pending without
     * minting a second `opId`.
     */
    suspend fun buyShield(): ShieldResult {
        val s = session() ?: return ShieldResult.Unknown
        // One read-then-insert transaction claims (or reuses) the per-account intent.
        val opId = db.withTransaction {
            val active = accounts.get()
            // The account may have changed since session() was read; then no intent is claimed or
            // sent, and the result is Unknown.
            if (active?.id != s.accountId) return@withTransaction null
            val existing = pendingShield.get(s.accountId)?.opId
            // An uncleared intent is reused, so a retry resends the same opId instead of minting a
            // second one for the same purchase.
            if (existing != null) return@withTransaction existing
            val fresh = UUID.randomUUID().toString()
            pendingShield.put(
                PendingShieldPurchaseEntity(
                    s.accountId,
                    fresh,
                    time.wallMs(),
                )
            )
            fresh
        } ?: return ShieldResult.Unknown

        return sendShieldPurchase(s, opId)
    }

    /** Send the shield-purchase wire for the claimed [opId]; stay pending until provable. */
    private suspend fun sendShieldPurchase(s: Session, opId: String): ShieldResult {
        return when (val r = api.buyShield(opId, s.token)) {
            is ApiResult.Ok -> {
                // The intent is cleared only in the same transaction that durably caches the
                // account-bound response; a failure before commit keeps the row, so a retry
                // reuses the same opId.
                settle(s.accountId, r.value) { pendingShield.clear(s.accountId) }
                // Any status other than "purchased", including a missing result, maps to Rejected,
                // and errorCode may then be null; the intent was already cleared by settle.
                when (r.value.result?.status) {
                    "purchased" -> ShieldResult.Purchased
                    else -> ShieldResult.Rejected(r.value.result?.errorCode)
                }
            }
            // A terminal rejection clears the pending purchase; retryable and auth failures keep it.
            is ApiResult.Failure ->
                if (r.isRetryable || r.isUnauthorized) {
                    ShieldResult.Unknown
                } else {
                    // A terminal failure clears the intent only if the same account is still
                    // active.
                    clearIfCurrent(s.accountId)
                    ShieldResult.Rejected(r.code)
                }
            // A transport failure keeps the still-unconfirmed intent.
            is ApiResult.Network -> ShieldResult.Unknown
        }
    }

    /** Run [block] under the current account (else [PlanResult.Failed]). */
    private suspend fun withAccount(block: suspend (Session) -> PlanResult?): PlanResult {
        val s = session() ?: return PlanResult.Failed
        // A block that yields null is reported as Failed, the same as having no session.
        return block(s) ?: PlanResult.Failed
    }

    /**
     * Run a checked plan [call]: a transport error → [PlanResult.Offline]; a 422 → the confirmed
     * [PlanResult.Rejected]; other failures → [PlanResult.Failed]; a 2xx re-caches the
     * authoritative body and → [PlanResult.Done].
     */
    private suspend fun plan(accountId: String, call: suspend () -> ApiResult<ProgressResponse>): PlanResult {
        return when (val r = call()) {
            is ApiResult.Ok -> {
                // upsertIfNewer keeps the cache rev-monotonic, so a response with an older rev may
                // not replace the cached document, yet the result is still Done.
                settle(accountId, r.value, planNoOp)
                PlanResult.Done // success is the authoritative server response, not the request.
            }
            is ApiResult.Network -> PlanResult.Offline
            is ApiResult.Failure ->
                if (r.status == 422) PlanResult.Rejected(r.code) else PlanResult.Failed
        }
    }

    /**
     * Durably settle a successful response **inside one transaction**: if [accountId] is still
     * active, cache the authoritative progress doc (rev-monotonic) FIRST and only then run [also].
     * A wrong-account call commits nothing; a throw rolls the whole transaction back.
     */
    private suspend fun settle(accountId: String, r: ProgressResponse, also: suspend () -> Unit) {
        db.withTransaction {
            // A response for an account that is no longer active is dropped whole: nothing is
            // cached and also() never runs, so a pending purchase row survives.
            if (accounts.get()?.id != accountId) return@withTransaction
            progress.upsertIfNewer(
                ProgressCacheEntity(
                    accountId,
                    r.progress.rev,
                    json.encodeToString(ProgressDto.serializer(), r.progress),
                    time.wallMs(),
                ),
            )
            // This runs after the upsert in the same transaction; if it throws, the cached
            // document is rolled back too.
            also()
        }
    }

    /** Clear the purchase intent ONLY if [accountId] is still active, in one transaction. */
    private suspend fun clearIfCurrent(accountId: String) {
        db.withTransaction {
            if (accounts.get()?.id == accountId) pendingShield.clear(accountId)
        }
    }

    /** Switches to the given account's cached progress; emits null when there is no account. */
    class ObserveTransform(private val repository: ProgressRepository) {
        suspend operator fun invoke(collector: FlowCollector<ProgressDto?>, entity: AccountEntity?) {
            // With no account this emits one null and completes, so emitAll returns at once.
            val flow: Flow<ProgressDto?> = if (entity == null) {
                flowOf(null)
            } else {
                val upstream = repository.progress.observe(entity.id)
                object : Flow<ProgressDto?> {
                    override suspend fun collect(collector: FlowCollector<ProgressDto?>) {
                        // A missing cache row becomes null rather than being skipped, so
                        // collectors also see the cache being cleared. Malformed JSON makes
                        // decodeFromString throw a SerializationException, which ends this flow.
                        upstream.collect { cached ->
                            val dto = cached?.let { repository.json.decodeFromString(ProgressDto.serializer(), it.json) }
                            collector.emit(dto)
                        }
                    }
                }
            }
            // emitAll suspends until the chosen flow completes and forwards every value in order.
            collector.emitAll(flow)
        }
    }

    /** Emits whether the given account has a pending shield purchase; false when there is no account. */
    class ObserveShieldPendingTransform(private val repository: ProgressRepository) {
        suspend operator fun invoke(collector: FlowCollector<Boolean>, account: AccountEntity?) {
            val flow: Flow<Boolean> = if (account == null) {
                flowOf(false)
            } else {
                val upstream = repository.pendingShield.observe(account.id)
                object : Flow<Boolean> {
                    override suspend fun collect(collector: FlowCollector<Boolean>) {
                        // Only the presence of a row counts: any non-null row emits true and none
                        // emits false.
                        upstream.collect { collector.emit(it != null) }
                    }
                }
            }
            collector.emitAll(flow)
        }
    }

    /** Decodes each cached receipt into its DTO, passing null through. */
    class ReceiptDtoFlow(private val upstream: Flow<ReceiptEntity?>, private val repository: ProgressRepository) : Flow<ReceiptDto?> {
        override suspend fun collect(collector: FlowCollector<ReceiptDto?>) {
            upstream.collect { entity ->
                collector.emit(entity?.let {
                    // As with progress, a malformed cached receipt throws here and stops
                    // collection instead of emitting null.
                    repository.json.decodeFromString(ReceiptDto.serializer(), it.json)
                })
            }
        }
    }
}
