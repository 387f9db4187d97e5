/*
 * One row of the journal list, built from a stored workout, carrying display fields plus its sync
 * chip and deletion, copy and note flags.
 */
package fit.phynix.app.feature.journal

import fit.phynix.app.ui.components.SyncState

data class JournalItem(
    val id: String,
    val title: String,
    val startMs: Long,
    val minutes: Int,
    val exercises: Int,
    val addedLater: Boolean,
    val state: SyncState,
    val deleted: Boolean = false,
    val copy: Boolean = false,
    val note: Int = 0,
)
