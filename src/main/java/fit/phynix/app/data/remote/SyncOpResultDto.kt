/*
 * Holds one operation's sync result, decoded by kotlinx.serialization, with snake_case JSON keys
 * mapped to Kotlin names.
 */
package fit.phynix.app.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only opId and status are required; every other field defaults to null, so a response that omits
 * its key still decodes.
 */
@Serializable
data class SyncOpResultDto(
    @SerialName("op_id") val opId: String,
    val status: String,
    val rev: Int? = null,
    val seq: Long? = null,
    val workout: WorkoutDto? = null,
    @SerialName("error_code") val errorCode: String? = null,
    @SerialName("server_rev") val serverRev: Int? = null,
    @SerialName("server_workout") val serverWorkout: WorkoutDto? = null,
    @SerialName("server_deleted") val serverDeleted: Boolean? = null,
    val receipt: ReceiptDto? = null,
)
