package fit.phynix.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Persisted state of the in-progress session, so a killed or rebooted app can
 * restore it. Its planned exercises and sets live in child rows.
 *
 * [id] is always [SINGLE_ROW]: at most one session is in progress at a time.
 *
 * Time: [runningSinceElapsedMs]/[restEndElapsedMs] are monotonic
 * (SystemClock.elapsedRealtime) readings, which reset on reboot. Their
 * wall-clock twins are [runningSinceWallMs]/[restEndWallMs].
 * [bootCount] is the boot epoch at the last write; restore compares it to the
 * live epoch to tell a same-boot kill from a reboot. [startedWallMs] is a
 * UX-only fallback.
 *
 * [restEndElapsedMs]/[restEndWallMs] snapshot a running rest countdown's
 * absolute end at the last write.
 */
@Entity(tableName = "active_session")
data class ActiveSessionEntity(
    @PrimaryKey val id: Int = SINGLE_ROW,
    val workoutId: String,
    val accountId: String,
    val workoutType: WorkoutType,
    val title: String,
    val notes: String,

    // Duration state.
    val startedWallMs: Long,
    val accumulatedActiveMs: Long,
    val isPaused: Boolean,
    val runningSinceElapsedMs: Long,
    val runningSinceWallMs: Long,
    val bootCount: Int,

    // Rest snapshot (absolute end of a running countdown), nullable.
    val restEndElapsedMs: Long?,
    val restEndWallMs: Long?,

    // Marks a restored duration that needs to be reviewed.
    val needsTimeReview: Boolean,

    /** Wall-clock ms of the last write. */
    val updatedAtMs: Long,
) {
    companion object {
        /**
         * Every session is stored under this id, so the table never holds a second row to choose
         * between. Child exercise rows point at it through sessionId, which is how
         * ActiveSessionWithContent pulls them in.
         */
        const val SINGLE_ROW = 1
    }
}
