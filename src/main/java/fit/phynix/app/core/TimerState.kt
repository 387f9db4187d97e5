package fit.phynix.app.core

/**
 * elapsedRealtime values are only comparable within one boot, which bootCount identifies.
 */
data class TimerState(
    val startedWallMs: Long,            // hora real de inicio
    val accumulatedActiveMs: Long,
    val isPaused: Boolean,
    val runningSinceElapsedMs: Long,    // elapsedRealtime cuando se reanudó/inició
    val runningSinceWallMs: Long,       // wall-clock cuando se reanudó/inició
    val bootCount: Int,
    val restEndElapsedMs: Long? = null,
    val restEndWallMs: Long? = null,
    val needsTimeReview: Boolean = false,
)
