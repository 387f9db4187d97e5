package fit.phynix.app.data.remote

/**
 * Partial update of the user's weekly target. `targetStartWeek` and
 * `firstWeekTarget` are optional and default to null.
 */
data class TargetPatch(
    val weeklyTarget: Int?,
    val targetStartWeek: String? = null,
    val firstWeekTarget: Int? = null,
)
