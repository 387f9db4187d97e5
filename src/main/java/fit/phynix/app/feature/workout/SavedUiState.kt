package fit.phynix.app.feature.workout

import fit.phynix.app.data.remote.ProgressDto
import fit.phynix.app.data.remote.ReceiptDto
import fit.phynix.app.ui.components.SyncState

/** What the Saved screen depends on: the local row plus online-ness and the receipt. */
data class SavedUiState(
    val durationMin: Int = 0,
    val exercises: Int = 0,
    val sets: Int = 0,
    val state: SyncState = SyncState.SavedLocal,
    val online: Boolean = false,
    val receipt: ReceiptDto? = null,
    val progress: ProgressDto? = null,
    /** True only when there is no receipt although the row is SYNCED with a positive rev. */
    val preRewards: Boolean = false,
)
