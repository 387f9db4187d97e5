package fit.phynix.app.feature.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import fit.phynix.app.core.DisplayNameValidator
import fit.phynix.app.core.NameCheck
import fit.phynix.app.core.NameError
import fit.phynix.app.data.AccountRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.launch

@HiltViewModel
class NameViewModel @Inject constructor(
    private val accounts: AccountRepository,
) : ViewModel() {

    val name = MutableStateFlow("")
    val error = MutableStateFlow<NameError?>(null)

    init {
        // Pre-fill with the stored display name.
        viewModelScope.launch {
            // Refills only when another account signs in (this model can outlive the register gate),
            // so later changes of the same account never overwrite typed text; no account or name
            // leaves it empty.
            accounts.observeAccount().distinctUntilChangedBy { it?.id }.collect { name.value = it?.displayName ?: ""; error.value = null }
        }
    }

    /**
     * Any edit clears the last error.
     */
    fun onName(v: String) { name.value = v; error.value = null }

    fun submit(onDone: () -> Unit) {
        when (val r = DisplayNameValidator.check(name.value)) {
            is NameCheck.Bad -> error.value = r.error
            is NameCheck.Ok -> viewModelScope.launch {
                // Saves the validator's returned name, not the raw field value.
                accounts.updateProfile(r.name)
                // Runs only after the update returns.
                onDone()
            }
        }
    }
}
