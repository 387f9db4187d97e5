/*
 * Serializable payload pairing an updated account with a sequence number.
 */
package fit.phynix.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class UpdateMeResponse(
    val account: AccountDto,
    val seq: Long,
)
