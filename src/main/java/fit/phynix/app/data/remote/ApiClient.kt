package fit.phynix.app.data.remote

import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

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
