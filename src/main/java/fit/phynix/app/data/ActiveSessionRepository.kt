package fit.phynix.app.data

import fit.phynix.app.core.TimerState
import fit.phynix.app.data.local.ActiveSessionEntity

// ═══ ORM-boundary mapper: persisted live-session row → [TimerState]. ═══
fun ActiveSessionEntity.toTimerState() = TimerState(
    startedWallMs = startedWallMs,
    accumulatedActiveMs = accumulatedActiveMs,
    isPaused = isPaused,
    runningSinceElapsedMs = runningSinceElapsedMs,
    runningSinceWallMs = runningSinceWallMs,
    bootCount = bootCount,
    restEndElapsedMs = restEndElapsedMs,
    restEndWallMs = restEndWallMs,
    needsTimeReview = needsTimeReview,
)
