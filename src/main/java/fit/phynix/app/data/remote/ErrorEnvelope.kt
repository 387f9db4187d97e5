package fit.phynix.app.data.remote

import kotlinx.serialization.Serializable

/** Формат ошибки `{error:{code,message?,details?}}`. */
@Serializable
data class ErrorEnvelope(val error: ErrorBody)
