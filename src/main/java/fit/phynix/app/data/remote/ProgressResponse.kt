/*
 * Decodes a progress payload together with an optional shield result, which becomes null when
 * absent.
 */
package fit.phynix.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class ProgressResponse(
    val progress: ProgressDto,
    val result: ShieldResultDto? = null,
)
