/*
 * Checks the pure rules behind workout entry, calling the rule objects directly with fixed
 * millisecond values and no clock or database: the past-workout validator's range errors, and the
 * per-set checks that decide whether a set may be ticked done.
 */
package fit.phynix.app.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The set and past-workout rules that the active workout and the past-workout form rest on. */
class WorkoutRulesTest {
    private val hour = 60 * 60 * 1000L

    @Test
    fun pastWorkoutRangeRules() {
        // Every range below is built from this fixed instant of 100 hours, so each expected error
        // follows from the arithmetic alone.
        val now = 100 * hour
        assertEquals(PastWorkoutError.END_NOT_AFTER_START, PastWorkoutValidator.validate(now - hour, now - 2 * hour, now))
        assertEquals(PastWorkoutError.END_IN_FUTURE, PastWorkoutValidator.validate(now, now + hour, now))
        // A 25-hour span ending at now is refused, while the last case shows that exactly 24 hours
        // passes.
        assertEquals(PastWorkoutError.TOO_LONG, PastWorkoutValidator.validate(now - 25 * hour, now, now))
        // An end exactly FUTURE_SKEW_MS ahead of now, with a span of exactly 24 hours, returns
        // null, so both limits include their boundary.
        val end = now + PastWorkoutValidator.FUTURE_SKEW_MS
        assertNull(PastWorkoutValidator.validate(end - 24 * hour, end, now))
    }

    @Test
    fun setNeedsItsValuesBeforeItIsTicked() {
        val strength = ExerciseUi(catalogId = "bench_press", customName = null, timeBased = false, sets = listOf(SetUi()))
        val blank = strength.sets.single()
        // Ticking a set with no reps or weight leaves it undone and flags it to show its required
        // fields.
        val refused = ExerciseOps.toggleDone(strength, blank)
        assertFalse(refused.done)
        assertTrue(refused.showRequired)
        assertTrue(ExerciseOps.hasInvalidSets(listOf(strength)))

        // showRequired starts true here to prove that a successful tick clears it.
        val filled = blank.copy(repsText = "8", weightText = "60.5", showRequired = true)
        val ticked = ExerciseOps.toggleDone(strength, filled)
        assertTrue(ticked.done)
        assertFalse(ticked.showRequired)
        // Weight is held in hundredths: 60.5 × 100 = 6050.
        assertEquals(6050L, SetRules.check(filled, timeBased = false, requireValues = true).weightX100)

        val timed = ExerciseUi(catalogId = "plank", customName = null, timeBased = true, sets = listOf(SetUi(timeText = "0")))
        // A time of 0 is a time error even when requireValues is false.
        assertTrue(SetRules.check(timed.sets.single(), timeBased = true, requireValues = false).timeError)
    }
}
