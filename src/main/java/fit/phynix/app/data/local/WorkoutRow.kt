package fit.phynix.app.data.local

import androidx.room.Embedded

/** List row: the workout plus its exercise count. */
data class WorkoutRow(
    @Embedded val workout: WorkoutEntity,
    val exerciseCount: Int
)
