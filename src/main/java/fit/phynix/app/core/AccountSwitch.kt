package fit.phynix.app.core

/**
 * The cross-account switch rule: a different account must not take over local data
 * that has not been synced yet.
 */
object AccountSwitch {

    /**
     * True when [newAccountId] must NOT proceed to sign in.
     *
     * - Same account (or no existing account): never blocked.
     * - Different account signing in: blocked only when [unsyncedCount] is above zero.
     */
    fun blocked(existingAccountId: String?, newAccountId: String, unsyncedCount: Int): Boolean =
        existingAccountId != null && existingAccountId != newAccountId && unsyncedCount > 0
}
