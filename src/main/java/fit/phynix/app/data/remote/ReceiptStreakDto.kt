/*
 * Serializable streak status; count defaults to null, so the input may omit it.
 */
package fit.phynix.app.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class ReceiptStreakDto(val status: String, val count: Int? = null)
