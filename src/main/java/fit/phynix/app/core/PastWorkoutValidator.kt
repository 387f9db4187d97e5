package fit.phynix.app.core

/**
 * Add-past-workout range rules. Timestamps are epoch ms.
 *
 * START has no past limit; it is only checked against END here.
 */
object PastWorkoutValidator {
    const val FUTURE_SKEW_MS = 5 * 60 * 1000L // END ≤ now + 5 minutes
    const val MAX_DURATION_MS = 24 * 60 * 60 * 1000L // END − START ≤ 24 hours

    /**
     * Rules run in this order and the first failure wins; an end exactly at now + 5 minutes, or
     * exactly 24 hours after start, passes.
     */
    fun validate(startMs: Long, endMs: Long, nowMs: Long): PastWorkoutError? {
        if (endMs <= startMs) return PastWorkoutError.END_NOT_AFTER_START
        if (endMs > nowMs + FUTURE_SKEW_MS) return PastWorkoutError.END_IN_FUTURE
        if (endMs - startMs > MAX_DURATION_MS) return PastWorkoutError.TOO_LONG
        return null
    }
}
