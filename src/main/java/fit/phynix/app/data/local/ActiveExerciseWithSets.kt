package fit.phynix.app.data.local

import androidx.room.Embedded
import androidx.room.Relation

/** An active exercise together with its sets. */
data class ActiveExerciseWithSets(
    @Embedded val exercise: ActiveExerciseEntity,
    @Relation(parentColumn = "id", entityColumn = "exerciseId")
    val sets: List<ActiveSetEntity>,
)
