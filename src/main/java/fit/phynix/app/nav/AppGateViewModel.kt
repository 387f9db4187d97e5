/*
 * Decides which top-level screen to show by combining the language-chosen preference, the stored
 * token and the observed account, and counts arrivals at SignIn. Both flows start eagerly in the
 * view model scope. languageContinue only writes the preference, and the change reaches gate
 * through the combined flow.
 */
package fit.phynix.app.nav

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import fit.phynix.app.data.AccountRepository
import fit.phynix.app.data.UserPrefs
import fit.phynix.app.data.auth.TokenStore
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.runningFold
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class AppGateViewModel @Inject constructor(
    private val prefs: UserPrefs,
    tokens: TokenStore,
    accounts: AccountRepository,
) : ViewModel() {
    /**
     * combine emits only after all three sources have emitted once, so the gate reads Loading
     * until then; the language check comes before any sign-in check.
     */
    val gate: StateFlow<Gate> = combine(
        prefs.languageChosen, tokens.token, accounts.observeAccount(),
    ) { languageChosen, token, account ->
        when {
            !languageChosen -> Gate.Language
            // A signed-in account with an empty display name goes to Register; a token without an
            // account, or an account without a token, falls to SignIn.
            token != null && account != null ->
                if (account.displayName.isEmpty()) Gate.Register else Gate.Main
            else -> Gate.SignIn
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, Gate.Loading)

    /** Bumps each time the gate lands on SignIn (entering the sign-in screen or backing out to it). */
    val signInVisit: StateFlow<Int> = gate
        .map { it == Gate.SignIn }
        .distinctUntilChanged()
        .filter { it }
        .runningFold(0) { visit, _ -> visit + 1 }
        .stateIn(viewModelScope, SharingStarted.Eagerly, 0)

    fun languageContinue() {
        viewModelScope.launch {
            prefs.setLanguageChosen()
        }
    }
}
