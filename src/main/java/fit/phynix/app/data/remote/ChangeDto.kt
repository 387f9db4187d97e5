package fit.phynix.app.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One entry of the changes feed. Only the body matching entity_type is present; the others
 * decode as null.
 */
@Serializable
data class ChangeDto(
    @SerialName("entity_type") val entityType: String,
    @SerialName("change_type") val changeType: String,
    @SerialName("entity_id") val entityId: String,
    val rev: Int,
    val workout: WorkoutDto? = null,
    val account: AccountDto? = null,
    val progress: ProgressDto? = null,
    val receipt: ReceiptDto? = null,
)
