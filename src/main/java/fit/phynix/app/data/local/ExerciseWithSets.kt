package fit.phynix.app.data.local

import androidx.room.Embedded
import androidx.room.Relation

/** An exercise + its sets. */
data class ExerciseWithSets(
    @Embedded val exercise: WorkoutExerciseEntity,
    @Relation(parentColumn = "id", entityColumn = "exerciseId")
    val sets: List<WorkoutSetEntity>,
)
