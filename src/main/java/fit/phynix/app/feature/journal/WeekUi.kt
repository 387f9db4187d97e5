/*
 * Weekly progress bar: days done against target, per-day flags and today's index.
 */
package fit.phynix.app.feature.journal

data class WeekUi(
    val daysDone: Int,
    val target: Int,
    val done: List<Boolean>,
    val todayIndex: Int,
)
