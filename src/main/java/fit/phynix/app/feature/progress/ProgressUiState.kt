/*
 * Holds progress data with flags for load completion and staleness.
 */
package fit.phynix.app.feature.progress

import fit.phynix.app.data.remote.ProgressDto

data class ProgressUiState(
    val loaded: Boolean = false,
    val progress: ProgressDto? = null,
    val stale: Boolean = false,
)
