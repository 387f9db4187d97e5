package fit.phynix.app.data.local

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/** An exercise added to the active session; its logged sets live in [ActiveSetEntity]. */
@Entity(
    tableName = "active_exercise",
    foreignKeys = [
        ForeignKey(
            entity = ActiveSessionEntity::class,
            parentColumns = ["id"],
            childColumns = ["sessionId"],
            onDelete = ForeignKey.CASCADE,
        ),
    ],
    indices = [Index("sessionId")],
)
/**
 * Deleting the session row cascades to these rows.
 */
data class ActiveExerciseEntity(
    @PrimaryKey val id: String,
    val sessionId: Int = ActiveSessionEntity.SINGLE_ROW,
    val sortOrder: Int,
    /** Set for a catalog exercise; null for a custom free-text one. */
    val catalogId: String?,
    /** Set only for a custom exercise. */
    val customName: String?,
)
