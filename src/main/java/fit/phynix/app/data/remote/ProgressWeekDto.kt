/*
 * Holds one week's progress decoded from snake_case JSON keys; only target may be missing or null,
 * and every other field must be present for decoding to succeed.
 */
package fit.phynix.app.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProgressWeekDto(
    val week: String,
    val target: Int? = null,
    @SerialName("rest_week") val restWeek: Boolean,
    val locked: Boolean,
    val completed: Boolean,
    @SerialName("active_days") val activeDays: Int,
    @SerialName("rewarded_days") val rewardedDays: Int,
    @SerialName("rest_days_planned") val restDaysPlanned: Int,
)
