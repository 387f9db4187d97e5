/*
 * Decodes a verification reply, mapping the snake_case keys expires_at and is_new_account onto
 * Kotlin properties.
 */
package fit.phynix.app.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails when any of the four keys is missing.
 */
@Serializable
data class VerifyResponse(
    val token: String,
    @SerialName("expires_at") val expiresAt: String,
    @SerialName("is_new_account") val isNewAccount: Boolean,
    val account: AccountDto,
)
