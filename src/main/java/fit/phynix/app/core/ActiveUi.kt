package fit.phynix.app.core

/**
 * Pure presentation model for the active workout editor.
 */
data class ActiveUi(
    val workoutId: String,
    val accountId: String,
    val timed: Boolean,
    val title: String,
    val notes: String,
    val timer: TimerState,
    val exercises: List<ExerciseUi>,
)
