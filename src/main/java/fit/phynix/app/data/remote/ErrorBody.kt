/*
 * Holds the inner error object, where only code is required and missing message or details decode
 * as null.
 */
package fit.phynix.app.data.remote

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class ErrorBody(val code: String, val message: String? = null, val details: JsonObject? = null)
