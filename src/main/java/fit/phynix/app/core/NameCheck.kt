package fit.phynix.app.core

/** Outcome of validating a name. */
sealed interface NameCheck {
    /**
     * Every check yields exactly one of Ok or Bad.
     */
    data class Ok(val name: String) : NameCheck
    data class Bad(val error: NameError) : NameCheck
}
