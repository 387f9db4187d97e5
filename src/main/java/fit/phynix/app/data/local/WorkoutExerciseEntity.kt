/*
 * Defines the Room row for one exercise in a workout, tied to its parent workout row and carrying
 * a sortOrder position.
 */
package fit.phynix.app.data.local

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * An exercise row must reference an existing workout row, deleting that workout cascades to its
 * exercises, and the workoutId index serves this key.
 */
@Entity(
    tableName = "workout_exercise",
    foreignKeys = [
        ForeignKey(
            entity = WorkoutEntity::class,
            parentColumns = ["workoutId"],
            childColumns = ["workoutId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index("workoutId")]
)
/**
 * catalogId and customName are both nullable, so either, neither or both may be set.
 */
data class WorkoutExerciseEntity(
    @PrimaryKey val id: String,
    val workoutId: String,
    val sortOrder: Int,
    val catalogId: String?,
    val customName: String?
)
