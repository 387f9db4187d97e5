package fit.phynix.app.data.remote

import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Response

private val JSON_MEDIA: MediaType = "application/json".toMediaType()

/** Тело `{"ops":[...]}`, склеенное из готовых JSON-строк операций. */
fun opsRequestBody(payloadJsons: List<String>): RequestBody =
    payloadJsons.joinToString(prefix = "{\"ops\":[", postfix = "]}", separator = ",").toRequestBody(JSON_MEDIA)

/** Тело PATCH /v1/me. null-параметры в JSON не пишутся; при заданном `target`
 * `weekly_target` пишется всегда (null — явным JsonNull). */
fun updateMeBody(
    opId: String,
    displayName: String? = null,
    locale: String? = null,
    preferredUnit: String? = null,
    target: TargetPatch? = null,
): JsonObject = buildJsonObject {
    // op_id is always written. The other keys appear only when their argument is non-null.
    put("op_id", opId)
    displayName?.let { put("display_name", it) }
    locale?.let { put("locale", it) }
    preferredUnit?.let { put("preferred_unit", it) }
    // A JsonNull put into a built JsonObject is kept when encoded. explicitNulls in PhynixJson
    // only drops null class properties.
    target?.let { t ->
        put("weekly_target", t.weeklyTarget?.let { JsonPrimitive(it) } ?: JsonNull)
        t.targetStartWeek?.let { put("target_start_week", it) }
        t.firstWeekTarget?.let { put("first_week_target", it) }
    }
}

/**
 * Typed facade over [PhynixApi]. Responsibilities:
 *
 *  - Converts Retrofit responses into a [ApiResult] sum type so
 *    call sites don't have to deal with raw `Response<T>` checks;
 *  - Decodes the server's `{ error: {code, details} }` envelope for
 *    any non-2xx response into a typed failure.
 */
@Singleton
class ApiClient @Inject constructor(
    private val api: PhynixApi,
    private val json: Json,
) {

    /** Starts the e-mail sign-in. Never throws on 4xx — typed result. */
    suspend fun startEmail(email: String, locale: String): ApiResult<StartEmailResponse> =
        call { api.startEmail(StartEmailRequest(email = email, locale = locale)) }

    /** Verifies the e-mail code, optionally labelling the device. */
    suspend fun verifyEmail(
        email: String,
        code: String,
        deviceLabel: String? = null,
    ): ApiResult<VerifyResponse> =
        call {
            api.verifyEmail(
                VerifyRequest(email = email, code = code, deviceLabel = deviceLabel),
            )
        }

    suspend fun logout(): ApiResult<Unit> =
        call { api.logout() }

    /** Same but with an explicit bearer header. */
    suspend fun logoutWith(token: String): ApiResult<Unit> =
        call { api.logoutWith("Bearer $token") }

    /** Reads the bearer's profile. */
    suspend fun me(token: String? = null): ApiResult<MeResponse> =
        call { api.getMe(bearer(token)) }

    /**
     * A null token maps to a null header value rather than the text "Bearer null".
     */
    private fun bearer(token: String?): String? = token?.let { "Bearer $it" }

    suspend fun updateMe(body: kotlinx.serialization.json.JsonObject): ApiResult<UpdateMeResponse> =
        call { api.updateMe(body) }

    /**
     * Updates the profile from a raw JSON-string body.
     * [token] is sent as an explicit bearer header when given.
     */
    suspend fun updateMeRaw(payloadJson: String, token: String? = null): ApiResult<UpdateMeResponse> =
        call {
            // The string is sent as given; it is not parsed or checked as JSON here.
            api.updateMeRaw(payloadJson.toRequestBody(JSON_MEDIA), bearer(token))
        }

    /** Pushes a batch of raw op JSON strings. */
    suspend fun pushOps(payloadJsons: List<String>, token: String? = null): ApiResult<PushOpsResponse> =
        call { api.pushOps(opsRequestBody(payloadJsons), bearer(token)) }

    suspend fun changes(since: Long, limit: Int = 50, token: String? = null): ApiResult<ChangesResponse> =
        call { api.getChanges(since, limit, bearer(token)) }

    suspend fun snapshot(
        afterId: String? = null,
        limit: Int = 50,
        token: String? = null,
    ): ApiResult<SnapshotResponse> =
        call { api.getSnapshot(afterId, limit, bearer(token)) }

    suspend fun progress(token: String): ApiResult<ProgressResponse> =
        call { api.getProgress(bearer(token)) }

    suspend fun setAutoProtect(on: Boolean, token: String): ApiResult<ProgressResponse> =
        call {
            api.progressSettings(
                kotlinx.serialization.json.buildJsonObject { put("auto_protect", on) },
                bearer(token),
            )
        }

    suspend fun setRestDay(day: String, on: Boolean, token: String): ApiResult<ProgressResponse> =
        call {
            // The flag picks the plan or the cancel endpoint for the same day.
            if (on) api.planRestDay(day, bearer(token)) else api.cancelRestDay(day, bearer(token))
        }

    suspend fun setRestWeek(week: String, restWeek: Boolean, target: Int?, token: String?): ApiResult<ProgressResponse> =
        call {
            api.planWeek(
                week,
                kotlinx.serialization.json.buildJsonObject {
                    put("rest_week", restWeek)
                    // A null target is left out of the object instead of being sent as JSON null.
                    if (target != null) put("target", target)
                },
                bearer(token),
            )
        }

    suspend fun buyShield(opId: String, token: String): ApiResult<ProgressResponse> =
        call {
            api.buyShield(
                kotlinx.serialization.json.buildJsonObject { put("op_id", opId) },
                bearer(token),
            )
        }

    /**
     * Wrap a Retrofit call. On 2xx, returns [ApiResult.Ok] with the
     * body (or [Unit] when there is none). On anything else, decodes the
     * structured `{ error: { code, details } }` envelope (if present) and
     * surfaces `details.retry_after_sec`. On network errors
     * (no internet, DNS failure) the [IOException] becomes
     * [ApiResult.Network].
     */
    private suspend fun <T> call(block: suspend () -> Response<T>): ApiResult<T> =
        try {
            val resp = block()
            if (resp.isSuccessful) {
                // A 2xx with no body (as for logout's ApiResult<Unit>) yields Unit; the cast is
                // unchecked, so T is not verified at this point.
                @Suppress("UNCHECKED_CAST")
                ApiResult.Ok(resp.body() ?: (Unit as T))
            } else {
                // Reading the error body can itself fail; that is caught here so the result still
                // carries the HTTP status instead of becoming Network.
                val raw = try {
                    resp.errorBody()?.string()
                } catch (e: IOException) {
                    null
                }
                val error: ErrorBody? = raw?.let {
                    // A non-JSON or differently shaped error body decodes to null, leaving only
                    // the status code in the failure.
                    runCatching { json.decodeFromString(ErrorEnvelope.serializer(), it).error }.getOrNull()
                }
                // Both a JSON number 30 and a string "30" give a retry of 30; "1.5", JSON null or
                // an object give null.
                ApiResult.Failure(
                    resp.code(),
                    error?.code,
                    (error?.details?.get("retry_after_sec") as? JsonPrimitive)?.content?.toIntOrNull(),
                )
            }
        } catch (e: IOException) {
            // Only IOException is mapped; any other exception thrown by the block propagates to
            // the caller.
            ApiResult.Network(e)
        }
}
