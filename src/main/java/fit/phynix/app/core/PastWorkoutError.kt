package fit.phynix.app.core

/** Add-past-workout rule violations. */
enum class PastWorkoutError {
    /**
     * Checked first, so an inverted or empty range reports only this error.
     */
    END_NOT_AFTER_START,
    END_IN_FUTURE,
    TOO_LONG,
}
