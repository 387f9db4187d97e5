/*
 * Runs an email sign-in flow in which the user enters an email, receives a six-digit code and
 * verifies it, with everything the UI reads held in one AuthUiState flow. sendCode normalizes and
 * checks the email, calls the service, and on success moves to the code step and starts the resend
 * countdown. verify submits the code and maps each outcome onto state. A blocked account switch
 * keeps its server response privately until confirmSwitch, cancelSwitch or signInAsOriginal
 * resolves it.
 */
package fit.phynix.app.feature.auth

import android.os.Build

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dagger.hilt.android.lifecycle.HiltViewModel

import fit.phynix.app.core.AppLocales
import fit.phynix.app.core.NumericInputParser
import fit.phynix.app.data.SignInService
import fit.phynix.app.data.VerifyOutcome
import fit.phynix.app.data.remote.ApiErrorCodes
import fit.phynix.app.data.remote.ApiResult
import fit.phynix.app.data.remote.VerifyResponse

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class AuthViewModel @Inject constructor(private val accounts: SignInService) : ViewModel() {
    private val _state = MutableStateFlow(AuthUiState())
    val state: StateFlow<AuthUiState> = _state
    /**
     * Only one countdown job is kept, and each of startCountdown, changeEmail, cancelSwitch and a
     * new visit cancels it.
     */
    private var countdown: Job? = null
    /**
     * Set by verify on SwitchBlocked and kept out of the UI state. cancelSwitch, confirmSwitch and
     * a new visit clear it.
     */
    private var pendingSwitch: VerifyResponse? = null
    /**
     * -1 means no visit yet, so the first startVisit only records the number and leaves the fresh
     * initial state untouched.
     */
    private var visit = -1

    // State is reset only when a different visit starts; repeated calls for the same visit keep it.
    fun startVisit(n: Int) {
        if (n == visit) return
        if (visit != -1) { countdown?.cancel(); pendingSwitch = null; _state.value = AuthUiState() }
        visit = n
    }

    /**
     * Editing the email clears the invalid flag and any banner so stale errors disappear while
     * typing.
     */
    fun onEmail(v: String) { _state.update { it.copy(email = v, emailInvalid = false, banner = null) } }
    // Keeps only ASCII digits of the normalized input, at most six; a lock stays in place.
    fun onCode(v: String) = _state.update { st ->
        val digits = NumericInputParser.normalize(v).filter { it in '0'..'9' }.take(6)
        st.copy(code = digits, codeError = if (st.codeError == CodeError.Locked) st.codeError else null)
    }

    fun changeEmail() {
        countdown?.cancel()
        // Going back to the email step restores MAX_TRIES and zeroes resendIn, so the next code
        // starts with a full try budget.
        _state.update { it.copy(step = AuthStep.Email, code = "", codeError = null, triesLeft = AuthUiState.MAX_TRIES, resendIn = 0, banner = null) }
    }

    fun sendCode() {
        // The trimmed, lowercased form is validated here, and it is written back into state only
        // once the request actually launches.
        val em = _state.value.email.trim().lowercase()
        if (em.length > 254 || !EMAIL.matches(em)) { _state.update { it.copy(emailInvalid = true) }; return }
        viewModelScope.launch {
            _state.update { it.copy(busy = true, banner = null, email = em) }
            when (val r = accounts.startEmail(em, AppLocales.current())) {
                is ApiResult.Ok -> { _state.update { it.copy(busy = false, step = AuthStep.Code, code = "", codeError = null, triesLeft = AuthUiState.MAX_TRIES) }
                    // The resend countdown length comes from the server response.
                    startCountdown(r.value.resendAfterSec) }
                is ApiResult.Network -> _state.update { it.copy(busy = false, banner = AuthBanner.Offline) }
                is ApiResult.Failure -> when (r.status) {
                    400 -> _state.update { it.copy(busy = false, emailInvalid = true) }
                    429 -> _state.update { it.copy(busy = false, banner = AuthBanner.RateLimited,
                        rateMinutes = (((r.retryAfterSec ?: 60) + 59) / 60)) }
                    503 -> _state.update { it.copy(busy = false, banner = AuthBanner.DeliveryUnavailable) }
                    else -> _state.update { it.copy(busy = false, banner = AuthBanner.Generic) }
                }
            }
        }
    }

    fun verify() {
        val em = _state.value.email; val code = _state.value.code
        // Ignores incomplete codes and repeat taps while a request is in flight.
        if (code.length != 6 || _state.value.busy) return
        viewModelScope.launch {
            _state.update { it.copy(busy = true, banner = null) }
            // Device model as label, at most 64 characters.
            val out = accounts.verify(em, code, (Build.MODEL ?: "").take(64))
            when (out) {
                is VerifyOutcome.Signed -> _state.update { it.copy(busy = false) }
                is VerifyOutcome.SwitchBlocked -> {
                    pendingSwitch = out.pending
                    _state.update { it.copy(busy = false, switchBlock = SwitchBlock(out.counts, out.oldEmail)) }
                }
                is VerifyOutcome.StorageFailed ->
                    _state.update { it.copy(busy = false, banner = AuthBanner.StorageUnavailable) }
                is VerifyOutcome.Failed -> when (val r = out.result) {
                    is ApiResult.Network -> _state.update { it.copy(busy = false, banner = AuthBanner.Offline) }
                    is ApiResult.Failure -> when {
                        // The server's lock code is checked before the status, so a lock wins over
                        // an ordinary wrong-code status.
                        r.code == ApiErrorCodes.TOO_MANY_ATTEMPTS -> _state.update { it.copy(busy = false, codeError = CodeError.Locked, triesLeft = 0) }
                        // A 400 or 401 counts as one used try and clears the code. With triesLeft
                        // 2 it drops to 1 and shows Wrong. With triesLeft 1 it drops to 0 and
                        // shows Locked.
                        r.status == 401 || r.status == 400 -> _state.update { s ->
                            s.copy(busy = false, code = "", triesLeft = (s.triesLeft - 1).coerceAtLeast(0),
                                codeError = if (s.triesLeft <= 1) CodeError.Locked else CodeError.Wrong)
                        }
                        else -> _state.update { it.copy(busy = false, banner = AuthBanner.Generic) }
                    }
                    else -> _state.update { it.copy(busy = false) }
                }
            }
        }
    }

    fun cancelSwitch() {
        // The discard runs in its own coroutine and is not awaited, so local state resets
        // immediately.
        pendingSwitch?.let { viewModelScope.launch { accounts.discardPending(it) } }
        pendingSwitch = null; countdown?.cancel()
        _state.update { it.copy(switchBlock = null, step = AuthStep.Email, code = "", codeError = null, triesLeft = AuthUiState.MAX_TRIES, resendIn = 0) }
    }

    // Returns to the email step with the original account's email filled in.
    fun signInAsOriginal() {
        // oldEmail must be read before cancelSwitch clears switchBlock.
        val old = _state.value.switchBlock?.oldEmail.orEmpty()
        cancelSwitch()
        _state.update { it.copy(email = old) }
    }

    fun confirmSwitch() {
        // Does nothing when no switch is pending.
        val p = pendingSwitch ?: return
        viewModelScope.launch {
            _state.update { it.copy(busy = true) }
            // The pending response is dropped whether or not confirmation succeeded. On failure
            // the switch dialog closes and a StorageUnavailable banner shows instead.
            val ok = accounts.confirmSwitch(p); pendingSwitch = null
            _state.update { it.copy(busy = false, switchBlock = null,
                banner = if (ok) null else AuthBanner.StorageUnavailable) }
        }
    }

    /**
     * Cancels any running countdown first so two loops never write resendIn in turn.
     */
    private fun startCountdown(seconds: Int) { countdown?.cancel(); countdown = viewModelScope.launch {
        // Counts down including 0, so 30 gives 31 updates and ends with resendIn at 0.
        for (s in seconds downTo 0) { _state.update { it.copy(resendIn = s) }; delay(1_000) } } }
}

/** One "@", no spaces, and a dot inside the domain. */
private val EMAIL = Regex("^[^\\s@]+@[^\\s@]+\\.[^\\s@]+$")
