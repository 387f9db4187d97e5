package fit.phynix.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Один подход в упражнении:
 *   - strength:    reps + weightX100 (вес ×100 — integer, без float-дрейфа);
 *   - timed:       durationSec.
 */
@Entity(tableName = "workout_set")
data class WorkoutSetEntity(
    @PrimaryKey val id: String,
    val exerciseId: String,
    val sortOrder: Int,

    // strength
    val reps: Int?,
    val weightX100: Long?,   // ×100: 80.5 кг → 8050.
    val weightUnit: String?,

    // timed
    val durationSec: Int?,
)
