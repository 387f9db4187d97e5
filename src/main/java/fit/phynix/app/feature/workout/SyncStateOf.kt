/*
 * Maps a stored sync status and the online flag to the sync state the UI shows.
 */
package fit.phynix.app.feature.workout

import fit.phynix.app.data.local.SyncStatus
import fit.phynix.app.ui.components.SyncState

fun syncStateOf(status: SyncStatus, online: Boolean): SyncState = when (status) {
    SyncStatus.SYNCED -> SyncState.Synced
    // Conflicts show as needs-attention; any other unsynced status is Pending when online and
    // SavedLocal when offline.
    SyncStatus.NEEDS_ATTENTION,
    SyncStatus.CONFLICT -> SyncState.NeedsAttention
    else -> if (online) SyncState.Pending else SyncState.SavedLocal
}
