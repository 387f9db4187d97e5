/*
 * Serializable day entry; a missing provisional field deserializes as false.
 */
package fit.phynix.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class ProgressDayDto(
    val day: String,
    val state: String,
    val provisional: Boolean = false
)
