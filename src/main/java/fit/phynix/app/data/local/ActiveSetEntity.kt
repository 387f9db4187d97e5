package fit.phynix.app.data.local

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One planned set of an exercise in the in-progress session. Rows are deleted
 * together with their parent exercise.
 */
@Entity(
    tableName = "active_set",
    foreignKeys = [
        ForeignKey(
            entity = ActiveExerciseEntity::class,
            parentColumns = ["id"],
            childColumns = ["exerciseId"],
            onDelete = ForeignKey.CASCADE,
        )
    ],
    indices = [
        Index("exerciseId"),
        Index(value = ["exerciseId", "sortOrder"], unique = true),
    ],
)
/**
 * Weight is kept as hundredths in a Long, e.g. 62.5 becomes 6250. The unique index forbids two
 * sets of one exercise sharing a sortOrder, even briefly during a reorder.
 */
data class ActiveSetEntity(
    @PrimaryKey val id: String,
    val exerciseId: String,
    val sortOrder: Int,
    val reps: Int?,
    val weightX100: Long?,
    val weightUnit: String?,
    val durationSec: Int?,
    val isCompleted: Boolean,
)
