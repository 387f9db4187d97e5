/*
 * Holds the plan screen's state: repository progress, the selected week, a write-in-flight flag,
 * the last failed write result and the rest-week confirmation toggle.
 */
package fit.phynix.app.feature.progress

import fit.phynix.app.data.PlanResult
import fit.phynix.app.data.remote.ProgressDto

data class PlanUiState(
    val progress: ProgressDto? = null,
    val loaded: Boolean = false,
    val stale: Boolean = false,
    val week: Int = 0,
    val busy: Boolean = false,
    val notice: PlanResult? = null,
    val confirmRestWeek: Boolean = false,
)
