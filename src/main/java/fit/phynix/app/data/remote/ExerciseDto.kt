/*
 * Maps one exercise and its sets to and from JSON with snake_case keys; a missing catalog_id or
 * custom_name decodes as null.
 */
package fit.phynix.app.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ExerciseDto(
    val id: String,
    @SerialName("sort_order") val sortOrder: Int,
    @SerialName("catalog_id") val catalogId: String? = null,
    @SerialName("custom_name") val customName: String? = null,
    val sets: List<SetDto>
)
