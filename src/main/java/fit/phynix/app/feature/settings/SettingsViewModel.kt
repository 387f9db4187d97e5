/*
 * Builds the settings screen state and turns user actions into account, preference and sync calls.
 * A base flow combines the signed-in account, the rest-alert preference, the unsynced workout
 * count, any active session draft and local sheet/dialog flags, then `state` overlays sync status
 * and profile outbox counts onto it. While no account is signed in, both layers yield null. The
 * sign-out actions all go through one private `signOut`, which records the discard choice and sets
 * the `Ui` flags from the result, so the revoke-failed dialog can retry local-only with the same
 * choice.
 */
package fit.phynix.app.feature.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import fit.phynix.app.BuildConfig
import fit.phynix.app.core.AppLocales
import fit.phynix.app.data.AccountRepository
import fit.phynix.app.data.SignOutResult
import fit.phynix.app.data.UserPrefs
import fit.phynix.app.data.local.ActiveSessionDao
import fit.phynix.app.data.local.OutboxDao
import fit.phynix.app.data.local.WorkoutDao
import fit.phynix.app.data.sync.SyncGateway
import fit.phynix.app.data.sync.SyncStatusStore
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val accounts: AccountRepository,
    private val prefs: UserPrefs,
    private val sync: SyncGateway,
    workouts: WorkoutDao,
    sessions: ActiveSessionDao,
    private val status: SyncStatusStore,
    private val outboxDao: OutboxDao,
) : ViewModel() {
    /**
     * Screen-local flags for the sign-out sheet and dialogs; feeding them into `base` makes every
     * update re-emit the state.
     */
    private val ui = MutableStateFlow(Ui())
    /**
     * flatMapLatest swaps to the new account's count whenever the account changes; with no account
     * the count is a fixed 0.
     */
    private val unsynced = accounts.observeAccount().flatMapLatest {
        if (it == null) flowOf(0) else workouts.observeUnsyncedCount(it.id)
    }
    /**
     * Emits null while no account is signed in, because the `let` block only runs for a non-null
     * account.
     */
    private val base = combine(
        accounts.observeAccount(),
        prefs.restAlert,
        unsynced,
        sessions.observe(),
        ui,
    ) { account, rest, count, active, u ->
        account?.let {
            SettingsUiState(
                email = it.email,
                displayName = it.displayName,
                languageName = languageName(it.locale),
                weeklyTarget = it.weeklyTarget,
                restAlert = rest,
                unit = it.preferredUnit,
                unsynced = count,
                hasDraft = active != null,
                buildLine = "${BuildConfig.BUILD_TYPE} · ${BuildConfig.API_ORIGIN}",
                showSignOutSheet = u.sheet,
                syncFailed = u.syncFailed,
                signingOut = u.signingOut,
                revokeFailed = u.revokeFailed,
            )
        }
    }
    // Count of server-rejected profile edits; drives a dismissable notice.
    private val rejected = accounts.observeAccount().flatMapLatest {
        if (it == null) flowOf(0) else outboxDao.observeFailedProfileOps(it.id)
    }
    // Outbox profile ops for the signed-in account.
    private val profileOps = accounts.observeAccount().flatMapLatest {
        // With no account this falls back to a count of 0, as the other per-account flows do.
        if (it == null) flowOf(0) else outboxDao.observeProfileOps(it.id)
    }
    /**
     * The inner combine pairs the two outbox counts so the outer combine takes five flows. A null
     * base stays null through `s?.copy`. Collection starts with null and stops 5 seconds after the
     * last subscriber leaves.
     */
    val state = combine(
        base,
        status.sessionExpired,
        status.lastSyncedMs,
        status.syncing,
        combine(rejected, profileOps) { r, p -> r to p },
    ) { s, expired, last, syncing, prof ->
        s?.copy(
            profileChanges = prof.second,
            lastSyncedMs = last,
            sessionExpired = expired,
            syncing = syncing,
            profileRejected = prof.first > 0,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /** Dismiss the rejected-profile-edit notice. */
    fun dismissRejected() {
        viewModelScope.launch { accounts.dismissProfileRejected() }
    }

    /** Marks the session expired so the user can sign in again. */
    fun reSignIn() {
        viewModelScope.launch { accounts.expireSession() }
    }

    /**
     * Tags other than "ckb" and "ar", including unknown ones, show as English.
     */
    private fun languageName(tag: String) =
        when (tag) {
            "ckb" -> "کوردی (سۆرانی)"
            "ar" -> "العربية"
            else -> "English"
        }

    fun setRestAlert(on: Boolean) = viewModelScope.launch { prefs.setRestAlert(on) }

    fun setUnit(unit: String) = viewModelScope.launch { accounts.updateProfile(preferredUnit = unit) }

    fun syncNow() = viewModelScope.launch { sync.syncNow() }

    /**
     * Tries a normal sign-out that keeps local data; a Blocked result opens the sheet instead.
     */
    fun requestSignOut() = signOut(discard = false, localOnly = false)

    fun cancelSignOut() {
        // Closes the sheet and clears a failed sync attempt.
        ui.update { it.copy(sheet = false, syncFailed = false) }
    }

    /**
     * Cancel from the revoke-failed dialog: clear the spinner and the failure
     * state. Local data is kept.
     */
    fun cancelRevokeFailed() {
        ui.update { it.copy(signingOut = false, revokeFailed = false) }
    }

    /**
     * Local-only sign-out from the revoke-failed dialog, reusing the last
     * discard choice.
     */
    fun signOutLocalOnly() {
        // The choice is read before any update, so the retry uses what the failed attempt chose;
        // `signOut` then stores it again.
        val discard = ui.value.lastDiscard
        ui.update { it.copy(revokeFailed = false) }
        signOut(discard, localOnly = true)
    }

    /**
     * Syncs first and signs out only once the sync succeeded; otherwise the
     * sync failure is shown.
     */
    fun syncThenSignOut() {
        viewModelScope.launch {
            ui.update { it.copy(syncFailed = false, signingOut = true) }
            // `signingOut` is already true here, so the spinner covers the sync as well. Passing
            // `afterSync` lets a Blocked result after a successful sync reopen the sheet with the
            // failure flag set.
            if (sync.syncNow()) {
                signOut(discard = false, localOnly = false, afterSync = true)
            } else {
                ui.update { it.copy(syncFailed = true, signingOut = false) }
            }
        }
    }

    fun deleteAndSignOut() = signOut(discard = true, localOnly = false)

    private fun signOut(
        discard: Boolean,
        localOnly: Boolean,
        afterSync: Boolean = false,
    ) {
        viewModelScope.launch {
            // Example: `deleteAndSignOut` ends in RevokeFailed, then `signOutLocalOnly` calls
            // `signOut(true, true)` using the stored true.
            ui.update { it.copy(signingOut = true, lastDiscard = discard) }
            when (accounts.signOut(discard, localOnly)) {
                // Success replaces all flags with defaults, which also clears `lastDiscard`.
                SignOutResult.Done -> ui.value = Ui()
                is SignOutResult.Blocked ->
                    ui.update {
                        // `syncFailed` is set only when this call came from `syncThenSignOut`; a
                        // plain request just reopens the sheet.
                        it.copy(
                            sheet = true,
                            syncFailed = afterSync,
                            signingOut = false,
                        )
                    }
                // Revoke failed: show the revoke-failed dialog.
                is SignOutResult.RevokeFailed ->
                    ui.update { it.copy(signingOut = false, revokeFailed = true) }
            }
        }
    }

    fun setLanguage(tag: String) {
        viewModelScope.launch { accounts.updateProfile(locale = tag) }
        // Runs at once, without waiting for the profile update launched above.
        AppLocales.set(tag)
    }

    /**
     * Only this ViewModel changes these flags. `lastDiscard` is never shown in the UI and only
     * carries the discard choice between attempts.
     */
    private data class Ui(
        val sheet: Boolean = false,
        val syncFailed: Boolean = false,
        val signingOut: Boolean = false,
        /** True when a revoke attempt could not be confirmed. */
        val revokeFailed: Boolean = false,
        val lastDiscard: Boolean = false,
    )
}
