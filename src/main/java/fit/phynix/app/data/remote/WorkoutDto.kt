/*
 * Holds one workout record as it is read from or written to JSON with kotlinx.serialization,
 * mapping snake_case keys to Kotlin properties; only copy_of is optional and becomes null when the
 * key is absent.
 */
package fit.phynix.app.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Times and reward keys stay plain strings, so decoding checks no date format.
 */
@Serializable
data class WorkoutDto(
    val id: String,
    @SerialName("workout_type") val workoutType: String,
    @SerialName("entry_source") val entrySource: String,
    val title: String,
    val notes: String,
    @SerialName("started_at") val startedAt: String,
    @SerialName("ended_at") val endedAt: String,
    @SerialName("active_sec") val activeSec: Int,
    val exercises: List<ExerciseDto>,
    val rev: Int,
    @SerialName("reward_day") val rewardDay: String,
    @SerialName("reward_week") val rewardWeek: String,
    @SerialName("updated_at") val updatedAt: String,
    @SerialName("copy_of") val copyOf: String? = null,
)
