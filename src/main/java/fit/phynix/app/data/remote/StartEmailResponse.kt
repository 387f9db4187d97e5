/*
 * Serializable reply whose field gives seconds to wait before resending.
 */
package fit.phynix.app.data.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StartEmailResponse(
    @SerialName("resend_after_sec")
    val resendAfterSec: Int,
)
