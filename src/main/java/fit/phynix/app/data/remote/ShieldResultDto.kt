/*
 * Decodes a status string plus an error_code that stays null when the key is absent.
 */
package fit.phynix.app.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ShieldResultDto(
    val status: String,
    @SerialName("error_code")
    val errorCode: String? = null
)
