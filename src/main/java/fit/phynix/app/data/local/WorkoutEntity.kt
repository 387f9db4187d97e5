/*
 * Defines the Room row for one workout in the workout table, pairing its content (type, source,
 * title, notes, start and end times, active seconds, reward day and week) with sync state: status,
 * last error code, stored server JSON and version counters.
 */
package fit.phynix.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only workoutId is the key; by default a new row has ackedLocalVersion -1 below localVersion 0,
 * pendingServerRev -1, and is not a conflict copy.
 */
@Entity(tableName = "workout")
data class WorkoutEntity(
    @PrimaryKey val workoutId: String,
    val accountId: String,
    val rev: Int,
    val workoutType: WorkoutType,
    val entrySource: EntrySource,
    val title: String,
    val notes: String,
    val startedAtMs: Long,
    val endedAtMs: Long,
    val activeSec: Int,
    val rewardDay: String,
    val rewardWeek: String,
    val isDeleted: Boolean,
    val syncStatus: SyncStatus,
    val lastErrorCode: String?,
    val conflictServerJson: String?,
    val updatedAtMs: Long,
    val localVersion: Int = 0,
    val ackedLocalVersion: Int = -1,
    val isConflictCopy: Boolean = false,
    val changeNote: Int = 0,
    val pendingServerRev: Int = -1,
    val pendingServerJson: String? = null,
    /** On a conflict-copy row: the workout it duplicates. */
    val copyOfWorkoutId: String? = null
)
