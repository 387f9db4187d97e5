package fit.phynix.app.data.local

/**
 * Workout → его упражнения → их подходы.
 */
data class WorkoutWithExercises(
    val workout: WorkoutEntity,
    val exercises: List<ExerciseWithSets>,
)
