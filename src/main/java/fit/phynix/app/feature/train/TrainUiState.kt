package fit.phynix.app.feature.train

/**
 * Defaults are the state shown before any source flow has emitted.
 */
data class TrainUiState(
    /** Live elapsed label, or null when no session is active. */
    val activeElapsed: String? = null,
    val online: Boolean = true,
    /** True only when the running sheet was requested AND a session is active. */
    val showRunningSheet: Boolean = false,
)
