/*
 * Kotlinx-serializable record carrying two strings, a code and a day.
 */
package fit.phynix.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class AchievementDto(
    val code: String,
    val day: String,
)
