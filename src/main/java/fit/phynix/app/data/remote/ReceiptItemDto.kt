/*
 * Serializable receipt entry; reason and code default to null when they are absent from the input.
 */
package fit.phynix.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class ReceiptItemDto(
    val kind: String, val status: String,
    val xp: Int, val gems: Int, val reason: String? = null, val code: String? = null,
)
