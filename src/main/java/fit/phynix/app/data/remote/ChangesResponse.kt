/*
 * Deserializes one page of server changes along with the next_cursor value and a has_more flag
 * saying whether further changes remain.
 */
package fit.phynix.app.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChangesResponse(
    val changes: List<ChangeDto>,
    @SerialName("next_cursor") val nextCursor: Long,
    @SerialName("has_more") val hasMore: Boolean,
)
