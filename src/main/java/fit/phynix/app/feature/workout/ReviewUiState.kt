/*
 * Holds the fields, validation error, summary lines and saving flag for the workout review screen.
 */
package fit.phynix.app.feature.workout

import fit.phynix.app.core.PastWorkoutError

data class ReviewUiState(
    val title: String = "",
    val notes: String = "",
    val startMs: Long = 0,
    val endMs: Long = 0,
    val error: PastWorkoutError? = null,
    val lines: List<SummaryLine> = emptyList(),
    val durationMin: Int = 0,
    val needsTimeReview: Boolean = false,
    val saving: Boolean = false,
)
