/*
 * Serializable request body carrying an email and code.
 */
package fit.phynix.app.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VerifyRequest(
    val email: String,
    val code: String,
    @SerialName("device_label") val deviceLabel: String? = null,
)
