package fit.phynix.app.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Публичная модель аккаунта. */
@Serializable
data class AccountDto(
    val id: String,
    val email: String,
    @SerialName("display_name") val displayName: String,
    val locale: String,
    @SerialName("preferred_unit") val preferredUnit: String,
    /** null = «без таргета». */
    @SerialName("weekly_target") val weeklyTarget: Int? = null,
    @SerialName("target_start_week") val targetStartWeek: String? = null,
    /** Таргет на первую неделю. */
    @SerialName("first_week_target") val firstWeekTarget: Int? = null,
    @SerialName("profile_rev") val profileRev: Int,
)
