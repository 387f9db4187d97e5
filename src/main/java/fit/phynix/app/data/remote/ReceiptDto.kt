package fit.phynix.app.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The workout receipt as the server reports it.
 *
 * `reason`, `grouped_with` and `streak` are optional in the body and default
 * to null when absent; the remaining fields are required.
 */
@Serializable
data class ReceiptDto(
    @SerialName("workout_id") val workoutId: String,
    val rev: Int,
    val outcome: String,
    val reason: String? = null,
    @SerialName("grouped_with") val groupedWith: String? = null,
    @SerialName("reward_day") val rewardDay: String,
    val items: List<ReceiptItemDto>,
    val streak: ReceiptStreakDto? = null,
)
