/*
 * Describes one workout, with its exercises, as a JSON payload whose snake_case keys map onto
 * these camelCase properties.
 */
package fit.phynix.app.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field except copyOf is required when decoding, and a missing copy_of key decodes to null.
 */
@Serializable
data class WorkoutInputDto(
    val id: String,
    @SerialName("workout_type") val workoutType: String,
    @SerialName("entry_source") val entrySource: String,
    val title: String,
    val notes: String,
    @SerialName("started_at") val startedAt: String,
    @SerialName("ended_at") val endedAt: String,
    @SerialName("active_sec") val activeSec: Int,
    val exercises: List<ExerciseDto>,
    @SerialName("copy_of") val copyOf: String? = null,
)
