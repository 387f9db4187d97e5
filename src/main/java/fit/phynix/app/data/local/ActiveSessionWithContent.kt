package fit.phynix.app.data.local

import androidx.room.Embedded
import androidx.room.Relation

/** The live session + its planned items, as one cohesive restore unit. */
data class ActiveSessionWithContent(
    @Embedded val session: ActiveSessionEntity,
    @Relation(parentColumn = "id", entityColumn = "sessionId")
    val exercises: List<ActiveExerciseWithSets>,
)
