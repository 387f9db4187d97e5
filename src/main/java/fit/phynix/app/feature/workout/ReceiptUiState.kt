package fit.phynix.app.feature.workout

import fit.phynix.app.data.remote.ReceiptDto
import fit.phynix.app.ui.components.SyncState

/**
 * State of the receipt screen for one finished workout.
 */
data class ReceiptUiState(
    val loaded: Boolean = false,
    val title: String = "",
    /** "EEEE d MMM · start – end" of the session. */
    val whenText: String = "",
    val rewardDay: String = "",
    val sync: SyncState = SyncState.SavedLocal,
    val receipt: ReceiptDto? = null,
    /** Synced with rev > 0 but no receipt yet. */
    val preRewards: Boolean = false,
)
