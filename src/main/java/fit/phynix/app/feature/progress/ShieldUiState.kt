/*
 * Bundles shield screen state into one value whose defaults give an empty, unloaded screen with
 * every flag off and no notice.
 */
package fit.phynix.app.feature.progress

import fit.phynix.app.data.PlanResult
import fit.phynix.app.data.remote.ProgressDto

data class ShieldUiState(
    val progress: ProgressDto? = null,
    val loaded: Boolean = false,
    val stale: Boolean = false,
    val pending: Boolean = false,
    val busy: Boolean = false,
    val notice: PlanResult? = null,
    val bought: Boolean = false,
    val confirm: Boolean = false,
)
