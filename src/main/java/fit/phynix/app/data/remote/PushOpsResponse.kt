/*
 * Decodes a response body whose required `results` field lists sync-op results.
 */
package fit.phynix.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class PushOpsResponse(
    val results: List<SyncOpResultDto>,
)
