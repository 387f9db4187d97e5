/*
 * Serializable sync operation with snake_case JSON keys; workout defaults to null, so JSON without
 * that key still decodes.
 */
package fit.phynix.app.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SyncOpDto(
    @SerialName("op_id")
    val opId: String,
    @SerialName("op_type")
    val opType: String,
    @SerialName("entity_id")
    val entityId: String,
    @SerialName("base_rev")
    val baseRev: Int,
    val workout: WorkoutInputDto? = null,
)
