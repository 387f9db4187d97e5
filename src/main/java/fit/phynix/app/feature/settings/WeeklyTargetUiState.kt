/*
 * Immutable screen state for the weekly target setting: target, partial-week details and start
 * choice.
 */
package fit.phynix.app.feature.settings

import fit.phynix.app.core.StartChoice

data class WeeklyTargetUiState(
    val target: Int? = null,
    val partialWeek: Boolean = false,
    val daysLeft: Int = 7,
    val fromDayName: String = "",
    val reduced: Int = 1,
    val choice: StartChoice = StartChoice.THIS_WEEK_REDUCED,
)
