/*
 * Serializable session token and expiry, both null when nothing is stored.
 */
package fit.phynix.app.data.auth

import kotlinx.serialization.Serializable

@Serializable
data class SessionData(
    val token: String? = null,
    val expiresAt: String? = null,
)
