package fit.phynix.app.data

import androidx.room.withTransaction
import fit.phynix.app.core.AccountSwitch
import fit.phynix.app.core.SignOutCounts
import fit.phynix.app.core.TimeSource
import fit.phynix.app.data.auth.KeystoreUnavailableException
import fit.phynix.app.data.auth.TokenStore
import fit.phynix.app.data.local.AccountDao
import fit.phynix.app.data.local.AccountEntity
import fit.phynix.app.data.local.OutboxDao
import fit.phynix.app.data.local.OutboxEntityType
import fit.phynix.app.data.local.OutboxOpType
import fit.phynix.app.data.local.OutboxStatus
import fit.phynix.app.data.local.PhynixDatabase
import fit.phynix.app.data.local.SyncOutboxEntity
import fit.phynix.app.data.remote.AccountDto
import fit.phynix.app.data.remote.ApiClient
import fit.phynix.app.data.remote.ApiResult
import fit.phynix.app.data.remote.StartEmailResponse
import fit.phynix.app.data.remote.TargetPatch
import fit.phynix.app.data.remote.VerifyResponse
import fit.phynix.app.data.remote.updateMeBody
import fit.phynix.app.data.sync.SyncLock
import fit.phynix.app.data.sync.SyncTrigger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.sync.withLock
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AccountRepository @Inject constructor(
    private val db: PhynixDatabase,
    internal val accounts: AccountDao,
    private val outbox: OutboxDao,
    private val api: ApiClient,
    private val tokens: TokenStore,
    private val time: TimeSource,
    private val sync: SyncTrigger = SyncTrigger.None,
    // Sync lock held while storing a session and while signing out, so those
    // steps cannot interleave with other holders. Defaults to a fresh lock.
    private val lock: SyncLock = SyncLock(),
) : SignInService {
    fun observeAccount(): Flow<AccountEntity?> = accounts.observe()

    // ---------------------------------------------------------------- onboarding

    override suspend fun startEmail(email: String, locale: String): ApiResult<StartEmailResponse> =
        api.startEmail(email, locale)

    override suspend fun verify(email: String, code: String, deviceLabel: String): VerifyOutcome {
        // Any non-Ok result is returned as Failed before local state is read or changed.
        val r = when (val res = api.verifyEmail(email, code, deviceLabel)) {
            is ApiResult.Ok -> res.value
            else -> return VerifyOutcome.Failed(res)
        }
        // Check the switch before storing anything, so a blocked switch leaves
        // the currently signed-in account untouched.
        val existing = accounts.get()
        if (existing != null) {
            val unsynced = unsyncedTotal(existing.id)
            if (AccountSwitch.blocked(existing.id, r.account.id, unsynced)) {
                // At this point the server has issued a token for the new account. The caller
                // decides whether to confirmSwitch or discardPending.
                return VerifyOutcome.SwitchBlocked(outstanding(existing.id), existing.email, r)
            }
        }
        return when (store(r, discard = false)) {
            StoreResult.Stored -> VerifyOutcome.Signed(r)
            StoreResult.StorageFailed -> VerifyOutcome.StorageFailed
            // Another caller changed the account between the check above and the transaction. If
            // no account existed earlier, the counts are zero and the email is empty.
            StoreResult.Blocked -> VerifyOutcome.SwitchBlocked(
                if (existing != null) outstanding(existing.id) else SignOutCounts(0, 0, 0),
                existing?.email ?: "",
                r,
            )
        }
    }

    /**
     * discard = true wipes the current account even when it still has unsynced work.
     */
    override suspend fun confirmSwitch(pending: VerifyResponse): Boolean =
        store(pending, discard = true) == StoreResult.Stored

    override suspend fun discardPending(pending: VerifyResponse) {
        // Only the pending token is revoked. Nothing was stored locally for it.
        api.logoutWith(pending.token)
    }

    private enum class StoreResult { Stored, StorageFailed, Blocked }

    private suspend fun store(r: VerifyResponse, discard: Boolean): StoreResult = lock.mutex.withLock {
        // Fail closed before any DB mutation: if the token store is unavailable
        // the session can never be saved, so the local account must not switch.
        if (!tokens.isAvailable()) {
            // Revoke the server token that will not be kept locally.
            api.logoutWith(r.token)
            return StoreResult.StorageFailed
        }
        // DB work in one transaction: the wipe of the old account and the
        // upsert of the new one commit or roll back together.
        val switched = db.withTransaction {
            val existing = accounts.get()
            if (existing != null && existing.id != r.account.id) {
                // Returning false rolls back, so the old account and its data stay in place.
                if (!discard && unsyncedTotal(existing.id) > 0) return@withTransaction false
                accounts.wipeAll()
            }
            // The sync cursor is kept only when re-verifying the same account.
            val sameAccount = existing?.id == r.account.id
            // A new account starts with cursor -1.
            accounts.upsert(r.account.toEntity(if (sameAccount) existing.syncCursor else -1L))
            true
        }
        if (!switched) return StoreResult.Blocked
        // Only a persisted session is usable: if the token store refuses the
        // token, revoke it server-side and report the failure.
        try {
            // The account row is already committed here, and the token is saved after the
            // transaction.
            tokens.save(r.token, r.expiresAt)
        } catch (_: KeystoreUnavailableException) {
            api.logoutWith(r.token)
            return StoreResult.StorageFailed
        }
        // Sync is requested only once both the row and the token are stored.
        sync.requestSync()
        return StoreResult.Stored
    }

    /** Outstanding-count breakdown for the switch/sign-out confirmation UI. */
    suspend fun outstanding(accountId: String) = SignOutCounts(
        workouts = db.workoutDao().unsyncedCountNow(accountId),
        drafts = if (db.activeSessionDao().get() != null) 1 else 0,
        profileChanges = outbox.countProfileOps(accountId),
    )

    /** Active session, unsynced workouts and queued outbox ops of the account, summed. */
    suspend fun unsyncedTotal(accountId: String): Int {
        // The active session is counted once, whatever its account. For example, a session, 2
        // workouts and 3 ops give 6.
        val session = if (db.activeSessionDao().get() != null) 1 else 0
        return session + db.workoutDao().unsyncedCountNow(accountId) + outbox.countAll(accountId)
    }

    suspend fun dismissProfileRejected() {
        accounts.get()?.let { outbox.deleteFailedProfileOps(it.id) }
    }

    suspend fun expireSession() {
        // Only the token is cleared. The account row and queued outbox ops stay.
        tokens.clear()
    }

    suspend fun signOut(discard: Boolean = false, localOnly: Boolean = false): SignOutResult {
        // Holds the sync lock across check → revoke → wipe.
        return lock.mutex.withLock {
            val existing = accounts.get()
            if (!discard && existing != null) {
                val unsynced = unsyncedTotal(existing.id)
                // With discard = true, or with no account, this check is skipped.
                if (unsynced > 0) return@withLock SignOutResult.Blocked(unsynced)
            }
            // localOnly skips the logout request. Otherwise the token is revoked
            // first; any failure other than 401 keeps the signed-in state.
            if (!localOnly) when (val r = api.logout()) {
                // Success and 401 both mean the server no longer accepts this session.
                is ApiResult.Ok -> Unit
                is ApiResult.Failure -> if (!r.isUnauthorized) return@withLock SignOutResult.RevokeFailed
                is ApiResult.Network -> return@withLock SignOutResult.RevokeFailed
            }
            // Re-check inside the transaction so the count and the wipe commit
            // (or roll back) together.
            val wiped = db.withTransaction {
                // A second check covers work added after the first one, such as during the logout
                // request.
                if (!discard && existing != null && unsyncedTotal(existing.id) > 0) return@withTransaction false
                accounts.wipeAll()
                true
            }
            // When not localOnly, the server token has already been revoked at this point, yet the
            // local account stays.
            if (!wiped) return@withLock SignOutResult.Blocked(existing?.let { unsyncedTotal(it.id) } ?: 0)
            // Tokens are cleared only after the wipe commits.
            tokens.clear()
            SignOutResult.Done
        }
    }

    // ---------------------------------------------------------------- profile

    /** Profile change: account fields update immediately, op goes to the outbox. */
    suspend fun updateProfile(
        displayName: String? = null,
        preferredUnit: String? = null,
        locale: String? = null,
        target: TargetPatch? = null,
    ) {
        db.withTransaction {
            // Without an account, nothing is written and no op is queued.
            val a = accounts.get() ?: return@withTransaction
            // Drop rejected profile ops first so the newer edit is not queued behind them.
            outbox.deleteFailedProfileOps(a.id)
            // The same opUuid goes into the payload and the outbox row, which ties the request to
            // its op.
            val opUuid = UUID.randomUUID().toString()
            val body = updateMeBody(opUuid, displayName, locale, preferredUnit, target)
            accounts.upsert(
                a.copy(
                    displayName = displayName ?: a.displayName,
                    preferredUnit = preferredUnit ?: a.preferredUnit,
                    locale = locale ?: a.locale,
                    weeklyTarget = if (target != null) target.weeklyTarget else a.weeklyTarget,
                    targetStartWeek = if (target != null) target.targetStartWeek else a.targetStartWeek,
                    firstWeekTarget = if (target != null) target.firstWeekTarget else a.firstWeekTarget,
                ),
            )
            outbox.insert(
                SyncOutboxEntity(
                    opId = opUuid,
                    accountId = a.id,
                    entityType = OutboxEntityType.PROFILE,
                    entityId = a.id,
                    opType = OutboxOpType.PROFILE_UPDATE,
                    baseRev = a.profileRev,
                    payloadJson = body.toString(),
                    0,
                    OutboxStatus.PENDING,
                    null,
                    createdAtMs = time.wallMs(),
                    0L,
                ),
            )
        }
        // Runs after the transaction commits, and also runs when no account existed.
        sync.requestSync()
    }
}

/** Sentinel id for a profile row pulled without its server id, so such a row
 *  never looks "registered". */
const val NEEDS_RESTORE = -1L

/** Map a server profile snapshot to its local row. Common sync metadata lives in
 *  the [cursor] parameter. */
fun AccountDto.toEntity(cursor: Long) = AccountEntity(
    id = id,
    email = email,
    displayName = displayName,
    locale = locale,
    preferredUnit = preferredUnit,
    weeklyTarget = weeklyTarget,
    targetStartWeek = targetStartWeek,
    firstWeekTarget = firstWeekTarget,
    profileRev = profileRev,
    syncCursor = cursor,
)
