/*
 * Pairs an account with a server_time string; both keys are required when decoding JSON.
 */
package fit.phynix.app.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MeResponse(
    val account: AccountDto,
    @SerialName("server_time") val serverTime: String
)
