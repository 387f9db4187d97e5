package fit.phynix.app.core

/**
 * Pure timer engine for a started workout: it produces the current elapsed workout time and any
 * live rest countdown from a [TimerState] plus the device clocks. It holds NO state and no I/O,
 * which keeps the timing logic testable and lets a fake [TimeSource] drive every scenario.
 */
class ActiveSessionTimer(private val time: TimeSource) {

    /** Start fresh: a running timer from now, in same-boot mode anchored on both clocks. */
    fun start(): TimerState {
        // Both clocks are anchored, so elapsed time can use the monotonic clock on the same boot
        // and fall back to the wall clock after a reboot.
        val nowE = time.elapsedRealtimeMs()
        val nowW = time.wallMs()
        return TimerState(
            nowW,
            accumulatedActiveMs = 0L,
            isPaused = false,
            runningSinceElapsedMs = nowE,
            runningSinceWallMs = nowW,
            bootCount = time.bootCount(),
        )
    }

    /** Pause: freeze the elapsed value into `accumulated` and stop running. Idempotent. */
    fun pause(s: TimerState): TimerState {
        val r = reconcile(s)
        if (r.isPaused) return r
        // Reconciling first means any cross-boot gap is already in `accumulated` before the value
        // is frozen.
        return r.copy(accumulatedActiveMs = elapsedMs(r), isPaused = true)
    }

    /** Resume: re-anchor the running clock from now and keep accumulating. Idempotent. */
    fun resume(s: TimerState): TimerState {
        val r = reconcile(s)
        if (!r.isPaused) return r
        val nowE = time.elapsedRealtimeMs()
        val nowW = time.wallMs()
        return r.copy(
            isPaused = false,
            runningSinceElapsedMs = nowE,
            runningSinceWallMs = nowW,
            bootCount = time.bootCount(),
        )
    }

    /** Start a rest countdown [durationMs] from now, recording both clocks' deadlines. */
    fun startRest(s: TimerState, durationMs: Long): TimerState = s.copy(
        restEndElapsedMs = time.elapsedRealtimeMs() + durationMs,
        restEndWallMs = time.wallMs() + durationMs,
    )

    /** Clear any live rest deadline (e.g. once it has elapsed). */
    fun clearRest(s: TimerState): TimerState =
        s.copy(restEndElapsedMs = null, restEndWallMs = null)

    /**
     * Current elapsed WORKOUT time. Paused → frozen `accumulated`. Running → `accumulated`
     * plus time since the running-since anchor (monotonic same-boot, wall-fallback cross-boot),
     * clamped so elapsed never decreases.
     */
    fun elapsedMs(s: TimerState): Long =
        if (s.isPaused) s.accumulatedActiveMs else s.accumulatedActiveMs + sinceAnchorMs(s)

    /** Remaining rest in ms, or null when no rest deadline is set. Clamped to >= 0. */
    fun restRemainingMs(s: TimerState): Long? {
        val endE = s.restEndElapsedMs ?: return null
        val endW = s.restEndWallMs ?: return null
        // The monotonic deadline only means something on the boot that set it; otherwise the wall
        // deadline is used.
        val remaining = if (sameClock(s)) endE - time.elapsedRealtimeMs() else endW - time.wallMs()
        return remaining.coerceAtLeast(0L)
    }

    /**
     * Reconcile a state loaded after a stop / app kill / reboot. If the monotonic clock can no
     * longer be trusted (boot count unknown or changed), switch to wall-clock fallback: the wall
     * gap since the running anchor is added to `accumulated` (never negative), the anchors move
     * to now, and any rest deadline is rebased from its remaining wall-clock duration. A gap
     * outside 0..[MAX_PLAUSIBLE_GAP_MS] pauses the timer and flags it for review.
     */
    fun reconcile(s: TimerState): TimerState {
        val nowE = time.elapsedRealtimeMs()
        val nowW = time.wallMs()
        val nowBoot = time.bootCount()
        val sameClock = sameClock(s)

        if (s.isPaused) {
            // Nothing accumulating; only the rest needs rebasing across a cross-boot change.
            return rebaseRestAfterReboot(s)
        }
        // On the same boot nothing needs folding, so the state is returned unchanged.
        if (sameClock) return s

        // Cross-boot: fold the elapsed-since-anchor gap into `accumulated`, anchor now.
        val gap = nowW - s.runningSinceWallMs
        // A negative gap (wall clock set back) or one over 12h is implausible. Only a negative gap
        // adds nothing: a 13h gap is still added, but the timer pauses and is flagged.
        val implausible = gap !in 0..MAX_PLAUSIBLE_GAP_MS
        // Example: anchor at wall 1_000_000, now 1_060_000, so the gap is 60_000 and 60s is added.
        val newAcc = s.accumulatedActiveMs + gap.coerceAtLeast(0L)
        // A deadline already passed or absent gives null, which clears both rest deadlines.
        val remaining = s.restEndWallMs?.let { it - nowW }?.takeIf { it > 0L }
        return s.copy(
            accumulatedActiveMs = newAcc,
            isPaused = implausible, // an implausible gap leaves the timer paused
            runningSinceElapsedMs = nowE,
            runningSinceWallMs = nowW,
            bootCount = nowBoot,
            restEndElapsedMs = remaining?.let { nowE + it },
            restEndWallMs = remaining?.let { nowW + it },
            needsTimeReview = s.needsTimeReview || implausible,
        )
    }

    private fun rebaseRestAfterReboot(s: TimerState): TimerState {
        val nowBoot = time.bootCount()
        val endW = s.restEndWallMs
        // Boot count is only updated when a rest deadline is rebased; otherwise the old count
        // stays.
        if (sameClock(s) || endW == null) return s
        val nowE = time.elapsedRealtimeMs()
        val nowW = time.wallMs()
        val remaining = (endW - nowW).takeIf { it > 0L }
        return s.copy(
            bootCount = nowBoot,
            restEndElapsedMs = remaining?.let { nowE + it },
            restEndWallMs = remaining?.let { nowW + it },
        )
    }

    /** Same-boot iff we know the boot count, it's unchanged, and the monotonic clock advanced ≥ anchor. */
    private fun sameClock(s: TimerState): Boolean =
        s.bootCount != -1 &&
            time.bootCount() == s.bootCount &&
            time.elapsedRealtimeMs() >= s.runningSinceElapsedMs

    /** Time accrued since the running-since anchor. Same-boot: monotonic. Cross-boot: wall fallback. */
    private fun sinceAnchorMs(s: TimerState): Long =
        if (sameClock(s)) {
            // sameClock requires elapsedRealtime >= the anchor, so this is never negative.
            time.elapsedRealtimeMs() - s.runningSinceElapsedMs
        } else {
            val gap = time.wallMs() - s.runningSinceWallMs
            gap.coerceAtLeast(0L)
        }

    companion object {
        /** A wall-clock gap longer than this (12h) is implausible — treat as needing user review. */
        const val MAX_PLAUSIBLE_GAP_MS: Long = 12 * 60 * 60 * 1000L
    }
}
