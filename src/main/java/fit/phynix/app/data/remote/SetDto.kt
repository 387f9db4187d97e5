/*
 * Holds one set decoded by kotlinx.serialization, with SerialName mapping the snake_case keys onto
 * these properties.
 */
package fit.phynix.app.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id and sortOrder are required; any omitted key leaves its field null.
 */
@Serializable
data class SetDto(
    val id: String,
    @SerialName("sort_order")
    val sortOrder: Int,
    val reps: Int? = null,
    @SerialName("weight_value")
    val weightValue: String? = null,
    @SerialName("weight_unit")
    val weightUnit: String? = null,
    @SerialName("duration_sec")
    val durationSec: Int? = null,
)
