package fit.phynix.app.feature.auth

import fit.phynix.app.core.SignOutCounts

/**
 * The "sign out first" dialog payload — the unsynced-data counts that blocked a different-account
 * switch, plus the account the user would be leaving.
 *
 * @property counts the per-domain unsynced tallies.
 * @property oldEmail the current account's email.
 */
data class SwitchBlock(val counts: SignOutCounts, val oldEmail: String)
