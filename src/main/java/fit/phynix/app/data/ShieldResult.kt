package fit.phynix.app.data

/**
 * Outcome of a shield purchase request.
 */
sealed interface ShieldResult {
    data object Purchased : ShieldResult

    /** Server rejection, with its error code if any. */
    data class Rejected(val code: String?) : ShieldResult

    /**
     * Neither a purchase nor a rejection with a code.
     */
    data object Unknown : ShieldResult
}
