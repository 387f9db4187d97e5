/*
 * Serializable request body carrying an email address and a locale, both required.
 */
package fit.phynix.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class StartEmailRequest(val email: String, val locale: String)
