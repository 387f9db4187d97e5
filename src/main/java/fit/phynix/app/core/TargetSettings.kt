/*
 * Weekly target, its starting week and first-week target, each nullable.
 */
package fit.phynix.app.core

import java.time.LocalDate

data class TargetSettings(
    val weeklyTarget: Int?,
    val targetStartWeek: LocalDate?,
    val firstWeekTarget: Int?,
)
