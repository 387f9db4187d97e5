/*
 * Gives tests direct HTTP access to the StubServer. `call` sends one JSON request, with an
 * optional bearer token, and fails the test on any non-2xx answer. `OtherDevice` signs in by email
 * code in its constructor, optionally sets the weekly target, and keeps the token. Its `workout`
 * builds a workout and passes it to `push`, which sends it as one sync op. `workouts` reads the
 * server's snapshot. Every request goes through the one shared OkHttpClient.
 */
package fit.phynix.app

import fit.phynix.stub.StubServer
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.UUID
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** The reward days' zone (the server's). */
val BAGHDAD: ZoneId = ZoneId.of("Asia/Baghdad")

/**
 * Shared by every call in the tests.
 */
private val http = OkHttpClient()

/** One request to the stand-in; answers the JSON body (empty for none). */
fun call(server: StubServer, method: String, path: String, body: JsonObject?, token: String?): JsonObject {
    // A null body becomes "{}". For GET, takeIf drops the body because OkHttp refuses a body on
    // GET.
    val request = Request.Builder().url("${server.origin}/$path")
        .method(method, (body ?: JsonObject(emptyMap())).toString().toRequestBody("application/json".toMediaType()).takeIf { method != "GET" })
    // Without a token the request carries no Authorization header.
    token?.let { request.header("Authorization", "Bearer $it") }
    http.newCall(request.build()).execute().use { r ->
        check(r.isSuccessful) { "$method $path: ${r.code}" }
        // An empty body answers an empty object. A body that is JSON but not an object throws.
        return r.body!!.string().takeIf { it.isNotEmpty() }?.let { Json.parseToJsonElement(it).jsonObject } ?: JsonObject(emptyMap())
    }
}

/** The same user on another device: signs in to the stand-in over HTTP and saves workouts there. */
class OtherDevice(private val server: StubServer, email: String, target: Int? = null) {
    /**
     * Set once in init and sent on every later request.
     */
    private val token: String

    init {
        // Lets sign-in start for an email again at once. This changes the shared server, so the
        // app's own sign-ins are affected too.
        server.resendAfterSec = 0
        call(server, "POST", "v1/auth/email/start", buildJsonObject { put("email", email); put("locale", "en") }, null)
        // Verifies with the code the stub last issued for this email.
        token = call(server, "POST", "v1/auth/email/verify", buildJsonObject { put("email", email); put("code", server.lastCode(email)) }, null)
            .getValue("token").jsonPrimitive.content
        target?.let {
            call(server, "PATCH", "v1/me", buildJsonObject {
                put("op_id", UUID.randomUUID().toString()); put("display_name", email.substringBefore('@')); put("weekly_target", it)
            }, token)
        }
    }

    /** A half-hour squat workout [daysAgo] days back at noon in the reward zone; today's began 40 minutes ago (or at midnight). */
    fun workout(title: String, daysAgo: Long) {
        // The day is counted in the reward zone, not the device's zone.
        val day = LocalDate.now(BAGHDAD).minusDays(daysAgo)
        // Today's start is 40 minutes ago, but never before midnight in Baghdad, so the workout
        // stays on today's reward day. For example, at 00:10 it starts at 00:00. Past days start
        // at noon.
        val start = if (daysAgo == 0L) maxOf(Instant.now().minus(40, ChronoUnit.MINUTES).truncatedTo(ChronoUnit.SECONDS), day.atStartOfDay(BAGHDAD).toInstant())
        else day.atTime(12, 0).atZone(BAGHDAD).toInstant()
        // This id is also what push sends as entity_id.
        val id = UUID.randomUUID().toString()
        push(buildJsonObject {
            put("id", id); put("workout_type", "strength"); put("entry_source", "live"); put("title", title); put("notes", "")
            // Ends 1800 s after the start, matching active_sec.
            put("started_at", start.toString()); put("ended_at", start.plusSeconds(1800).toString()); put("active_sec", 1800)
            // One squat exercise with one set of 5 reps. Every nested item gets its own UUID.
            putJsonArray("exercises") {
                addJsonObject {
                    put("id", UUID.randomUUID().toString()); put("sort_order", 0); put("catalog_id", "squat")
                    putJsonArray("sets") {
                        addJsonObject { put("id", UUID.randomUUID().toString()); put("sort_order", 0); put("reps", 5) }
                    }
                }
            }
        })
    }

    /** Saves [workout] (the one its "id" names) on top of the server's [baseRev]. */
    fun push(workout: JsonObject, baseRev: Int = 0) {
        // One workout_upsert op per call, with a new op_id each time, so repeated pushes are
        // separate ops. The default baseRev of 0 suits a workout the server has not seen. getValue
        // throws if the workout has no "id".
        call(server, "POST", "v1/sync/ops", buildJsonObject {
            putJsonArray("ops") {
                addJsonObject {
                    put("op_id", UUID.randomUUID().toString()); put("op_type", "workout_upsert"); put("entity_id", workout.getValue("id"))
                    put("base_rev", baseRev); put("workout", workout)
                }
            }
        }, token)
    }

    /** The account's live workouts as the server holds them. */
    fun workouts(): List<JsonObject> = call(server, "GET", "v1/sync/snapshot", null, token).getValue("workouts").jsonArray.map { it.jsonObject }
}
