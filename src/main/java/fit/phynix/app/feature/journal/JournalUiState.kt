/*
 * Snapshot rendered by the journal screen; the defaults form the initial value shown before every
 * source flow has emitted, with today taken at construction.
 */
package fit.phynix.app.feature.journal

import fit.phynix.app.data.remote.ProgressDto
import fit.phynix.app.data.sync.RestoreProgress
import java.time.LocalDate

data class JournalUiState(
    val days: List<DayGroup> = emptyList(),
    val week: WeekUi? = null,
    val unsynced: Int = 0,
    val restore: RestoreProgress? = null,
    val sessionExpired: Boolean = false,
    val today: LocalDate = LocalDate.now(),
    val progress: ProgressDto? = null,
)
