/*
 * Holds one progress snapshot decoded by kotlinx.serialization, with counters, flags and day, week
 * and achievement lists; snake_case JSON keys map to properties through SerialName.
 */
package fit.phynix.app.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only settledThrough and nextDeadline have defaults, so decoding fails if any other key is
 * missing; the dates stay unparsed strings.
 */
@Serializable
data class ProgressDto(
    val rev: Int,
    val xp: Long,
    val level: Int,
    @SerialName("level_xp") val levelXp: Long,
    @SerialName("next_level_xp") val nextLevelXp: Long,
    val gems: Int,
    @SerialName("shield_held") val shieldHeld: Boolean,
    @SerialName("auto_protect") val autoProtect: Boolean,
    val streak: Int,
    @SerialName("bonus_active") val bonusActive: Boolean,
    @SerialName("settled_through") val settledThrough: String? = null,
    @SerialName("next_deadline") val nextDeadline: String? = null,
    val today: String,
    val days: List<ProgressDayDto>,
    val weeks: List<ProgressWeekDto>,
    val achievements: List<AchievementDto>,
)
