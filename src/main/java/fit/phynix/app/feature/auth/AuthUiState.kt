package fit.phynix.app.feature.auth

/**
 * The whole auth screen's state.
 *
 * Keeping it a single immutable value means the UI is a pure function of state.
 *
 * @property busy in-flight request flag.
 * @property banner a surfaced server/network failure to show above the form, if any.
 * @property rateMinutes the current rate-cap window.
 * @property resendIn whole seconds until the next code may be requested (the resend countdown).
 * @property triesLeft failed code attempts remaining before a lockout.
 * @property codeError the most recent code failure, if any.
 * @property switchBlock set when a different-account switch was blocked, carrying the counts
 *   for the "sign out first" dialog.
 */
data class AuthUiState(
    val step: AuthStep = AuthStep.Email,
    val email: String = "",
    val emailInvalid: Boolean = false,
    val code: String = "",
    val busy: Boolean = false,
    val banner: AuthBanner? = null,
    val rateMinutes: Int = 1,
    val resendIn: Int = 0,
    val triesLeft: Int = MAX_TRIES,
    val codeError: CodeError? = null,
    val switchBlock: SwitchBlock? = null,
) {
    /**
     * MAX_TRIES is the default for triesLeft, so a fresh state allows 5 failed codes. A resendIn
     * of 0 allows an immediate request.
     */
    companion object {
        /** Failed-code attempts allowed before a lockout. */
        const val MAX_TRIES: Int = 5
    }
}
