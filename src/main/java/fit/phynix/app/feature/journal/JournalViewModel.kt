package fit.phynix.app.feature.journal

import fit.phynix.app.data.local.SyncStatus
import fit.phynix.app.data.local.WorkoutRow
import fit.phynix.app.ui.components.SyncState

/** Workout rows that are not soft-deleted. */
fun List<WorkoutRow>.counted() = filter { !it.workout.isDeleted }

/**
 * Exhaustive over SyncStatus, so adding a status will not compile until it is mapped here.
 */
fun SyncStatus.toChip() = when (this) {
    SyncStatus.SYNCED -> SyncState.Synced
    SyncStatus.PENDING -> SyncState.Pending
    SyncStatus.SAVED_LOCAL -> SyncState.SavedLocal
    // Conflicts share the NeedsAttention chip, so the chip alone cannot tell them apart.
    SyncStatus.NEEDS_ATTENTION, SyncStatus.CONFLICT -> SyncState.NeedsAttention
}
