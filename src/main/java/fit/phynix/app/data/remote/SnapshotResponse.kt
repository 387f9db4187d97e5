/*
 * Holds one decoded page of a snapshot: the account, a batch of workouts and optional progress and
 * receipts, plus a cursor for fetching the next page.
 */
package fit.phynix.app.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Account, workouts and hasMore have no defaults, so they must be present when decoding.
 */
@Serializable
data class SnapshotResponse(
    @SerialName("sync_seq") val syncSeq: Long? = null,
    val account: AccountDto,
    val workouts: List<WorkoutDto>,
    @SerialName("next_after_id") val nextAfterId: String? = null,
    @SerialName("has_more") val hasMore: Boolean,
    val progress: ProgressDto? = null,
    val receipts: List<ReceiptDto> = emptyList()
)
