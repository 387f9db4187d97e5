package fit.phynix.app.data

sealed interface SignOutResult {
    /**
     * Sign-out finished; the other cases report why it did not.
     */
    data object Done : SignOutResult

    /** Sign-out was blocked; [count] tells how many items hold it back. */
    data class Blocked(val count: Int) : SignOutResult

    /** Revoking the session on the server failed. */
    data object RevokeFailed : SignOutResult
}
