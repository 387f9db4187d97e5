/*
 * Turns a set's text fields into a SetCheck. Time-based sets check only the duration text, while
 * other sets check reps and weight. Each field is parsed by NumericInputParser and bounded by the
 * limits here. complete runs check with required values enforced, so a blank required field makes
 * it false.
 */
package fit.phynix.app.core

/** Pure set-field rules. Times are DURATION SECONDS, never time of day. */
object SetRules {
    const val MAX_REPS = 10_000
    const val MAX_WEIGHT_X100 = 500_000L // 5000.00 x100
    const val MAX_SECONDS = 86_400

    /** [requireValues]: a blank required value (time, or reps) counts as an error. */
    fun check(s: SetUi, timeBased: Boolean, requireValues: Boolean): SetCheck {
        if (timeBased) {
            val timeText = s.timeText.isNotBlank()
            val duration = if (timeText) NumericInputParser.parseDurationSec(s.timeText) else null
            // Non-blank text that fails to parse or falls outside 1..MAX_SECONDS is an error; for
            // example, 90000 seconds exceeds 86400. Blank text is an error only under
            // requireValues.
            val durationBad = if (timeText) duration == null || duration !in 1..MAX_SECONDS else false
            return SetCheck(
                reps = null,
                weightX100 = null,
                durationSec = if (duration != null && duration in 1..MAX_SECONDS) duration else null,
                repsError = false,
                weightError = false,
                timeError = if (timeText) durationBad else requireValues,
            )
        }
        val repsText = s.repsText.isNotBlank()
        val reps = if (repsText) NumericInputParser.parseWholeNumber(s.repsText) else null
        // Reps of 0 count as out of range, so they set repsError and leave reps null.
        val repsBad = if (repsText) reps == null || reps !in 1..MAX_REPS else false
        val weightText = s.weightText.isNotBlank()
        val weight = if (weightText) NumericInputParser.parseWeightX100(s.weightText) else null
        // Zero weight passes, and blank weight is never an error, even with requireValues.
        val weightBad = if (weightText) weight == null || weight !in 0..MAX_WEIGHT_X100 else false
        return SetCheck(
            reps = if (reps != null && reps in 1..MAX_REPS) reps else null,
            weightX100 = if (weight != null && weight in 0..MAX_WEIGHT_X100) weight else null,
            durationSec = null,
            repsError = if (repsText) repsBad else requireValues,
            weightError = weightBad,
            timeError = false,
        )
    }

    /** True when the set's values pass with required values enforced. */
    fun complete(s: SetUi, timeBased: Boolean): Boolean = check(s, timeBased, requireValues = true).ok
}
