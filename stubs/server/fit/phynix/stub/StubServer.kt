/*
 * Stands in for the app's backend (the API of data/remote/PhynixApi.kt), which can't be had here: every
 * endpoint plus GET /healthz, on 127.0.0.1, state in memory. Start it as the README says ("Stand-ins").
 *
 * Knobs (public vars): changeLogKeep, resendAfterSec, rejectOps (below).
 *
 * Rules:
 * - Sign-in: start "sends" a 6-digit code (printed; lastCode reads it), valid 10 minutes; another start for the
 *   same email within resendAfterSec answers 429 RATE_LIMITED with details.retry_after_sec. verify: a wrong code
 *   answers 401 INVALID_OR_EXPIRED_CODE, the 5th wrong try and any later one 429 TOO_MANY_ATTEMPTS; the right
 *   code is used up and signs in (a new account on the first sign-in). A token lives until logout revokes it;
 *   a missing, unknown or revoked token answers 401 UNAUTHORIZED.
 * - Each account logs its changes with the next seq: workout upsert/delete, profile, progress and receipt (the
 *   change_type of all but a workout delete is "upsert"). Only the last changeLogKeep entries are kept; a since
 *   below the last dropped seq, or beyond the newest, answers 410 CURSOR_EXPIRED.
 * - PATCH v1/me bumps profile_rev; sync ops, the profile and the shield keep their answer per op_id (the same
 *   op_id with another payload: OP_ID_PAYLOAD_MISMATCH, a rejected op or HTTP 409 for the profile).
 * - Workouts: base_rev must equal the stored rev (a new id is taken whatever its base_rev), else conflict with
 *   server_rev and server_workout, or server_deleted for a deleted one; applied rev = rev + 1. A delete of a
 *   missing or deleted workout is rejected INVALID_WORKOUT. reward_day is the Asia/Baghdad date of started_at,
 *   reward_week the Saturday on or before it.
 * - Receipt, made when a workout is first applied (edits keep it, at the new rev): a copy (copy_of) -> "copy";
 *   a reward day outside today-6..today -> "late"; a day already rewarded -> "grouped" with the workout that
 *   earned it; else "rewarded" with items base (100 XP) and daily_gems (10 gems), one "achievement" item per
 *   badge it earns, and streak {extended, count}. A rewarded day stays rewarded when its workouts are deleted.
 * - Progress: xp = 100 per rewarded day; level = xp / 300 + 1, level_xp and next_level_xp the XP at which this
 *   level and the next begin; gems = 10 per rewarded day - 30 per shield bought.
 *   Days up to today: activity (a live workout), rest (a planned rest day or a day of a rest week), none (before
 *   the account), protected (a missed day on or after a shield's purchase day, while auto_protect is on; it uses
 *   up the shield), else missed. Today is activity, planned_rest or today (provisional); later days planned_rest
 *   or none. days run from 4 weeks before this week to the end of next week. streak: +1 per activity day, kept
 *   by rest and protected days, reset by missed and none; bonus_active when streak >= 7. Badges: first_steps
 *   (1st rewarded day), familiar_roads (10th), finding_a_rhythm (streak 3), unbroken_flame (streak 7).
 *   weeks = this week and next: target is the week's own, else (while weekly_target is set) first_week_target
 *   in target_start_week, else weekly_target (from target_start_week on); locked = the week has begun;
 *   completed = active days >= target. rev rises with every change that touches progress (a target too).
 * - Plan (422 with the code): a rest day lies in this or next week (OUTSIDE_PLAN_WINDOW); adding one needs a
 *   positive target (NO_POSITIVE_TARGET); it lies after today (REST_DAY_ALREADY_STARTED); a week holds at most
 *   7 - target (REST_CAP_REACHED). A rest week is this week or next (earlier: REST_WEEK_WINDOW_CLOSED; later or
 *   not a Saturday: OUTSIDE_PLAN_WINDOW) without activity (REST_WEEK_ACTIVITY_EXISTS); turning it off needs it
 *   to be one (NOT_A_REST_WEEK) unless a target is given, which must be positive and becomes the week's.
 * - Shield: 30 gems, at most one held; result purchased, or rejected with SHIELD_ALREADY_HELD or
 *   INSUFFICIENT_GEMS (HTTP 200).
 */
package fit.phynix.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters
import java.util.TreeMap
import java.util.TreeSet
import java.util.UUID
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

private val BAGHDAD: ZoneId = ZoneId.of("Asia/Baghdad")
private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
private const val CODE_TTL_MS = 10 * 60_000L
private const val MAX_TRIES = 5
private const val SHIELD_PRICE = 30
private const val LEVEL_XP = 300

private class ApiError(val status: Int, val code: String, val details: JsonObject? = null) : Exception(code)

private class Code(val code: String, val sentAtMs: Long, val locale: String, var tries: Int = 0)

private class Workout(val id: String, var body: JsonObject, var rev: Int, var day: LocalDate, var deleted: Boolean = false)

private class Account(val id: String, val email: String, var locale: String, val createdDay: LocalDate) {
    var displayName = ""
    var unit = "kg"
    var weeklyTarget: Int? = null
    var targetStartWeek: String? = null
    var firstWeekTarget: Int? = null
    var profileRev = 1
    var progressRev = 1
    var autoProtect = false
    val workouts = TreeMap<String, Workout>()
    val receipts = HashMap<String, JsonObject>()
    /** Rewarded day -> the workout that earned it. */
    val rewarded = TreeMap<LocalDate, String>()
    val restDays = TreeSet<LocalDate>()
    val restWeeks = TreeSet<LocalDate>()
    val weekTargets = HashMap<LocalDate, Int>()
    /** Purchase day of each shield bought. */
    val shields = ArrayList<LocalDate>()
    /** op_id -> (payload, answer). */
    val answers = HashMap<String, Pair<JsonObject, JsonObject>>()
    val log = ArrayDeque<JsonObject>()
    var seq = 0L
    var dropped = 0L
}

private class Walk(val states: Map<LocalDate, String>, val streak: Int, val shieldHeld: Boolean, val badges: Map<String, LocalDate>)

class StubServer(private val port: Int) {
    /** How many change-log entries each account keeps; an older GET v1/sync/changes cursor answers 410. */
    var changeLogKeep = 1000

    /** Seconds before the same email may be sent another code (earlier: 429 RATE_LIMITED). */
    var resendAfterSec = 60

    /** While set, every sync op is answered "rejected" with this error_code (and not applied). */
    var rejectOps: String? = null

    private var server: HttpServer? = null
    private val random = SecureRandom()
    private val codes = HashMap<String, Code>()
    private val sent = HashMap<String, String>()
    private val accounts = HashMap<String, Account>()
    private val tokens = HashMap<String, Account>()

    val origin: String get() = "http://127.0.0.1:${server?.address?.port ?: port}"

    fun start(): StubServer {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** The last sign-in code "sent" to [email]. */
    @Synchronized
    fun lastCode(email: String): String? = sent[email.trim().lowercase()]

    @Synchronized
    private fun handle(ex: HttpExchange) {
        val (status, body) = try {
            route(ex)
        } catch (e: ApiError) {
            e.status to errorBody(e.code, e.details)
        } catch (e: Exception) {
            e.printStackTrace()
            500 to errorBody("INTERNAL", null)
        }
        val bytes = body?.toString()?.encodeToByteArray()
        ex.responseHeaders.set("Content-Type", "application/json")
        ex.sendResponseHeaders(status, bytes?.size?.toLong() ?: -1)
        bytes?.let { ex.responseBody.write(it) }
        ex.close()
    }

    private fun errorBody(code: String, details: JsonObject?) = buildJsonObject {
        putJsonObject("error") {
            put("code", code)
            details?.let { put("details", it) }
        }
    }

    private fun route(ex: HttpExchange): Pair<Int, JsonObject?> {
        val path = ex.requestURI.path.trimEnd('/')
        val method = ex.requestMethod
        val body by lazy {
            try {
                Json.parseToJsonElement(ex.requestBody.readBytes().decodeToString()).jsonObject
            } catch (e: Exception) {
                throw invalid()
            }
        }
        when ("$method $path") {
            "GET /healthz" -> return 200 to buildJsonObject { put("status", "ok") }
            "POST /v1/auth/email/start" -> return 200 to startEmail(body)
            "POST /v1/auth/email/verify" -> return 200 to verify(body)
        }
        val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val a = tokens[token] ?: throw ApiError(401, "UNAUTHORIZED")
        val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8) to URLDecoder.decode(it.substringAfter('='), Charsets.UTF_8)
        }
        val limit = (query["limit"]?.toIntOrNull() ?: 50).coerceIn(1, 500)
        return 200 to when {
            method == "POST" && path == "/v1/auth/logout" -> {
                tokens.remove(token)
                return 204 to null
            }
            method == "GET" && path == "/v1/me" ->
                buildJsonObject { put("account", account(a)); put("server_time", now()) }
            method == "PATCH" && path == "/v1/me" -> updateMe(a, body)
            method == "POST" && path == "/v1/sync/ops" -> pushOps(a, body)
            method == "GET" && path == "/v1/sync/changes" -> changes(a, query["since"]?.toLongOrNull() ?: throw invalid(), limit)
            method == "GET" && path == "/v1/sync/snapshot" -> snapshot(a, query["after_id"], limit)
            method == "GET" && path == "/v1/progress" -> buildJsonObject { put("progress", progress(a)) }
            method == "PATCH" && path == "/v1/progress/settings" -> {
                a.autoProtect = (body["auto_protect"] as? JsonPrimitive)?.booleanOrNull ?: throw invalid()
                progressChanged(a)
            }
            method == "PUT" && path.startsWith("/v1/plan/weeks/") -> planWeek(a, date(path.substringAfterLast('/')), body)
            (method == "PUT" || method == "DELETE") && path.startsWith("/v1/plan/rest-days/") ->
                restDay(a, date(path.substringAfterLast('/')), method == "PUT")
            method == "POST" && path == "/v1/shop/shield" -> buyShield(a, body)
            else -> throw ApiError(404, "NOT_FOUND")
        }
    }

    // ---- Sign-in ----

    private fun startEmail(body: JsonObject): JsonObject {
        val email = body.str("email")?.trim()?.lowercase()?.takeIf { it.length <= 254 && EMAIL.matches(it) }
            ?: throw ApiError(400, "INVALID_EMAIL")
        val now = System.currentTimeMillis()
        codes[email]?.let {
            val wait = (it.sentAtMs + resendAfterSec * 1000L - now + 999) / 1000
            if (wait > 0) throw ApiError(429, "RATE_LIMITED", buildJsonObject { put("retry_after_sec", wait) })
        }
        val code = "%06d".format(random.nextInt(1_000_000))
        codes[email] = Code(code, now, body.str("locale") ?: "en")
        sent[email] = code
        println("[stub] sign-in code for $email: $code")
        return buildJsonObject { put("resend_after_sec", resendAfterSec) }
    }

    private fun verify(body: JsonObject): JsonObject {
        val email = body.str("email")?.trim()?.lowercase() ?: throw invalid()
        val c = codes[email]?.takeIf { System.currentTimeMillis() - it.sentAtMs < CODE_TTL_MS }
            ?: throw ApiError(401, "INVALID_OR_EXPIRED_CODE")
        if (c.tries < MAX_TRIES && body.str("code") != c.code) c.tries++
        if (c.tries >= MAX_TRIES) throw ApiError(429, "TOO_MANY_ATTEMPTS")
        if (body.str("code") != c.code) throw ApiError(401, "INVALID_OR_EXPIRED_CODE")
        codes.remove(email)
        val existing = accounts[email]
        val a = existing ?: Account(UUID.randomUUID().toString(), email, c.locale, today()).also { accounts[email] = it }
        val token = UUID.randomUUID().toString()
        tokens[token] = a
        return buildJsonObject {
            put("token", token)
            put("expires_at", Instant.now().plus(30, ChronoUnit.DAYS).truncatedTo(ChronoUnit.MILLIS).toString())
            put("is_new_account", existing == null)
            put("account", account(a))
        }
    }

    // ---- Account ----

    private fun account(a: Account) = buildJsonObject {
        put("id", a.id)
        put("email", a.email)
        put("display_name", a.displayName)
        put("locale", a.locale)
        put("preferred_unit", a.unit)
        a.weeklyTarget?.let { put("weekly_target", it) }
        a.targetStartWeek?.let { put("target_start_week", it) }
        a.firstWeekTarget?.let { put("first_week_target", it) }
        put("profile_rev", a.profileRev)
    }

    private fun updateMe(a: Account, body: JsonObject): JsonObject {
        val opId = body.str("op_id") ?: throw invalid()
        a.answers[opId]?.let { (payload, answer) ->
            if (payload == body) return answer else throw ApiError(409, "OP_ID_PAYLOAD_MISMATCH")
        }
        val unit = body.str("preferred_unit")
        val startWeek = body.str("target_start_week")
        val targets = listOf("weekly_target", "first_week_target").filter { it in body && body[it] !is JsonNull }
        if (unit != null && unit != "kg" && unit != "lb" || startWeek != null && date(startWeek).dayOfWeek != DayOfWeek.SATURDAY ||
            targets.any { body.int(it) !in 0..7 }) throw invalid()
        body.str("display_name")?.let { a.displayName = it }
        body.str("locale")?.let { a.locale = it }
        unit?.let { a.unit = it }
        // An explicit null clears the weekly target.
        if ("weekly_target" in body) a.weeklyTarget = body.int("weekly_target")
        startWeek?.let { a.targetStartWeek = it }
        body.int("first_week_target")?.let { a.firstWeekTarget = it }
        a.profileRev++
        val seq = logChange(a, "profile", "upsert", a.id, a.profileRev, "account", account(a))
        if ("weekly_target" in body) progressChanged(a)
        return buildJsonObject { put("account", account(a)); put("seq", seq) }.also { a.answers[opId] = body to it }
    }

    // ---- Sync ----

    private fun logChange(a: Account, type: String, change: String, id: String, rev: Int, key: String, value: JsonElement?): Long {
        a.seq++
        a.log.addLast(buildJsonObject {
            put("seq", a.seq)
            put("entity_type", type)
            put("change_type", change)
            put("entity_id", id)
            put("rev", rev)
            value?.let { put(key, it) }
        })
        while (a.log.size > changeLogKeep) a.dropped = a.log.removeFirst()["seq"]!!.let { (it as JsonPrimitive).long }
        return a.seq
    }

    private fun changes(a: Account, since: Long, limit: Int): JsonObject {
        if (since < a.dropped || since > a.seq) throw ApiError(410, "CURSOR_EXPIRED")
        val after = a.log.filter { (it["seq"] as JsonPrimitive).long > since }
        val page = after.take(limit)
        return buildJsonObject {
            put("changes", JsonArray(page))
            put("next_cursor", page.lastOrNull()?.let { (it["seq"] as JsonPrimitive).long } ?: since)
            put("has_more", after.size > limit)
        }
    }

    private fun snapshot(a: Account, afterId: String?, limit: Int): JsonObject {
        val live = a.workouts.values.filter { !it.deleted && (afterId == null || it.id > afterId) }
        val page = live.take(limit)
        return buildJsonObject {
            put("sync_seq", a.seq)
            put("account", account(a))
            put("workouts", JsonArray(page.map { it.body }))
            if (live.size > limit) put("next_after_id", page.last().id)
            put("has_more", live.size > limit)
            put("progress", progress(a))
            put("receipts", JsonArray(page.mapNotNull { a.receipts[it.id] }))
        }
    }

    private fun pushOps(a: Account, body: JsonObject): JsonObject {
        val ops = (body["ops"] as? JsonArray)?.map { it as? JsonObject ?: throw invalid() } ?: throw invalid()
        if (ops.size > 50 || ops.any { it.str("op_id") == null || it.str("op_type") == null || it.str("entity_id") == null || it.int("base_rev") == null } ||
            ops.map { it.str("entity_id") }.toSet().size < ops.size) throw invalid()
        return buildJsonObject {
            put("results", JsonArray(ops.map { op ->
                val opId = op.str("op_id")!!
                val kept = a.answers[opId]
                when {
                    kept == null -> rejectOps?.let { buildJsonObject { put("op_id", opId); put("status", "rejected"); put("error_code", it) } }
                        ?: applyOp(a, op).also { a.answers[opId] = op to it }
                    kept.first == op -> kept.second
                    else -> buildJsonObject { put("op_id", opId); put("status", "rejected"); put("error_code", "OP_ID_PAYLOAD_MISMATCH") }
                }
            }))
        }
    }

    private fun applyOp(a: Account, op: JsonObject): JsonObject {
        val opId = op.str("op_id")!!
        val id = op.str("entity_id")!!
        val baseRev = op.int("base_rev")!!
        val w = a.workouts[id]
        fun answer(status: String, fill: JsonObjectBuilder.() -> Unit) =
            buildJsonObject { put("op_id", opId); put("status", status); fill() }
        fun rejected(code: String) = answer("rejected") { put("error_code", code) }
        fun conflict(w: Workout) = answer("conflict") {
            put("server_rev", w.rev)
            if (w.deleted) put("server_deleted", true) else put("server_workout", w.body)
        }
        return when (op.str("op_type")) {
            "workout_upsert" -> {
                val input = (op["workout"] as? JsonObject)?.takeIf { validWorkout(it, id) } ?: return rejected("INVALID_WORKOUT")
                if (w != null && (w.deleted || w.rev != baseRev)) return conflict(w)
                val day = Instant.parse(input.str("started_at")).atZone(BAGHDAD).toLocalDate()
                val rev = (w?.rev ?: 0) + 1
                val stored = JsonObject(input + mapOf(
                    "rev" to JsonPrimitive(rev),
                    "reward_day" to JsonPrimitive(day.toString()),
                    "reward_week" to JsonPrimitive(weekOf(day).toString()),
                    "updated_at" to JsonPrimitive(now()),
                ))
                val badgesBefore = walk(a).badges.keys
                if (w == null) a.workouts[id] = Workout(id, stored, rev, day) else { w.body = stored; w.rev = rev; w.day = day }
                val receipt = JsonObject((a.receipts[id] ?: receipt(a, id, input, day, badgesBefore)) + ("rev" to JsonPrimitive(rev)))
                a.receipts[id] = receipt
                val seq = logChange(a, "workout", "upsert", id, rev, "workout", stored)
                logChange(a, "receipt", "upsert", id, rev, "receipt", receipt)
                progressChanged(a)
                answer("applied") { put("rev", rev); put("seq", seq); put("workout", stored); put("receipt", receipt) }
            }
            "workout_delete" -> {
                if (w == null || w.deleted) return rejected("INVALID_WORKOUT")
                if (w.rev != baseRev) return conflict(w)
                w.rev++
                w.deleted = true
                val seq = logChange(a, "workout", "delete", id, w.rev, "workout", null)
                progressChanged(a)
                answer("applied") { put("rev", w.rev); put("seq", seq) }
            }
            else -> rejected("INVALID_OP")
        }
    }

    private fun validWorkout(w: JsonObject, id: String): Boolean = try {
        w.str("id") == id && w.str("workout_type") in setOf("strength", "timed", "mixed") &&
            w.str("entry_source") in setOf("live", "past") && w.str("title") != null && w.str("notes") != null &&
            (w.int("active_sec") ?: -1) >= 0 && w["exercises"] is JsonArray &&
            !Instant.parse(w.str("ended_at")).isBefore(Instant.parse(w.str("started_at")))
    } catch (e: Exception) {
        false
    }

    // ---- Rewards ----

    private fun receipt(a: Account, id: String, input: JsonObject, day: LocalDate, badgesBefore: Set<String>): JsonObject {
        val today = today()
        val first = a.rewarded[day]
        val outcome = when {
            input["copy_of"].let { it != null && it !is JsonNull } -> "copy"
            day < today.minusDays(6) || day > today -> "late"
            first != null -> "grouped"
            else -> "rewarded"
        }
        if (outcome == "rewarded") a.rewarded[day] = id
        val walk = walk(a)
        fun item(kind: String, xp: Int, gems: Int, code: String? = null) = buildJsonObject {
            put("kind", kind); put("status", "confirmed"); put("xp", xp); put("gems", gems)
            code?.let { put("code", it) }
        }
        return buildJsonObject {
            put("workout_id", id)
            put("outcome", outcome)
            if (outcome == "grouped") put("grouped_with", first)
            put("reward_day", day.toString())
            put("items", JsonArray(if (outcome != "rewarded") emptyList() else
                listOf(item("base", 100, 0), item("daily_gems", 0, 10)) +
                    (walk.badges.keys - badgesBefore).map { item("achievement", 0, 0, it) }))
            if (outcome == "rewarded") putJsonObject("streak") { put("status", "extended"); put("count", walk.streak) }
        }
    }

    private fun planned(a: Account, d: LocalDate) = d in a.restDays || weekOf(d) in a.restWeeks

    private fun liveDays(a: Account) = a.workouts.values.filter { !it.deleted }.map { it.day }.toSet()

    private fun gems(a: Account) = 10 * a.rewarded.size - SHIELD_PRICE * a.shields.size

    /** Walks the days from the account's first day to today (see the rules at the top). */
    private fun walk(a: Account): Walk {
        val today = today()
        val active = liveDays(a)
        val states = HashMap<LocalDate, String>()
        val badges = LinkedHashMap<String, LocalDate>()
        a.rewarded.keys.elementAtOrNull(0)?.let { badges["first_steps"] = it }
        a.rewarded.keys.elementAtOrNull(9)?.let { badges["familiar_roads"] = it }
        var streak = 0
        var held = 0
        var d = (active + a.rewarded.keys + a.createdDay).min()
        while (d <= today) {
            held += a.shields.count { it == d }
            val state = when {
                d in active -> "activity"
                planned(a, d) -> if (d == today) "planned_rest" else "rest"
                d == today -> "today"
                d < a.createdDay -> "none"
                held > 0 && a.autoProtect -> "protected".also { held-- }
                else -> "missed"
            }
            if (state == "activity") streak++ else if (state == "missed" || state == "none") streak = 0
            if (streak >= 3) badges.putIfAbsent("finding_a_rhythm", d)
            if (streak >= 7) badges.putIfAbsent("unbroken_flame", d)
            states[d] = state
            d = d.plusDays(1)
        }
        return Walk(states, streak, held > 0, badges)
    }

    private fun target(a: Account, week: LocalDate): Int? {
        a.weekTargets[week]?.let { return it }
        val start = a.targetStartWeek?.let(LocalDate::parse) ?: return a.weeklyTarget
        return when {
            week < start -> null
            week == start -> a.weeklyTarget?.let { a.firstWeekTarget ?: it }
            else -> a.weeklyTarget
        }
    }

    private fun progress(a: Account): JsonObject {
        val today = today()
        val thisWeek = weekOf(today)
        val walk = walk(a)
        val active = liveDays(a)
        val xp = 100L * a.rewarded.size
        val level = (xp / LEVEL_XP).toInt() + 1
        return buildJsonObject {
            put("rev", a.progressRev)
            put("xp", xp)
            put("level", level)
            put("level_xp", (level - 1) * LEVEL_XP)
            put("next_level_xp", level * LEVEL_XP)
            put("gems", gems(a))
            put("shield_held", walk.shieldHeld)
            put("auto_protect", a.autoProtect)
            put("streak", walk.streak)
            put("bonus_active", walk.streak >= 7)
            put("settled_through", today.minusDays(1).toString())
            put("next_deadline", today.plusDays(1).atStartOfDay(BAGHDAD).toInstant().toString())
            put("today", today.toString())
            putJsonArray("days") {
                for (i in -28L..13L) {
                    val d = thisWeek.plusDays(i)
                    addJsonObject {
                        put("day", d.toString())
                        put("state", walk.states[d] ?: if (planned(a, d)) "planned_rest" else "none")
                        if (d == today) put("provisional", true)
                    }
                }
            }
            putJsonArray("weeks") {
                for (week in listOf(thisWeek, thisWeek.plusDays(7))) addJsonObject {
                    val target = target(a, week)
                    val activeDays = active.count { weekOf(it) == week }
                    put("week", week.toString())
                    target?.let { put("target", it) }
                    put("rest_week", week in a.restWeeks)
                    put("locked", !week.isAfter(today))
                    put("completed", target != null && target > 0 && activeDays >= target)
                    put("active_days", activeDays)
                    put("rewarded_days", a.rewarded.keys.count { weekOf(it) == week })
                    put("rest_days_planned", a.restDays.count { weekOf(it) == week })
                }
            }
            putJsonArray("achievements") {
                walk.badges.forEach { (code, day) -> addJsonObject { put("code", code); put("day", day.toString()) } }
            }
        }
    }

    /** Bumps the progress rev, logs the new document and answers it as a ProgressResponse. */
    private fun progressChanged(a: Account): JsonObject {
        a.progressRev++
        val doc = progress(a)
        logChange(a, "progress", "upsert", a.id, a.progressRev, "progress", doc)
        return buildJsonObject { put("progress", doc) }
    }

    // ---- Plan and shield ----

    private fun reject(code: String): Nothing = throw ApiError(422, code)

    private fun restDay(a: Account, day: LocalDate, on: Boolean): JsonObject {
        val today = today()
        val thisWeek = weekOf(today)
        val target = target(a, weekOf(day)) ?: 0
        when {
            day < thisWeek || day > thisWeek.plusDays(13) -> reject("OUTSIDE_PLAN_WINDOW")
            on && target <= 0 -> reject("NO_POSITIVE_TARGET")
            day <= today -> reject("REST_DAY_ALREADY_STARTED")
            on && day !in a.restDays && a.restDays.count { weekOf(it) == weekOf(day) } >= 7 - target -> reject("REST_CAP_REACHED")
        }
        if (on) a.restDays += day else a.restDays -= day
        return progressChanged(a)
    }

    private fun planWeek(a: Account, week: LocalDate, body: JsonObject): JsonObject {
        val restWeek = (body["rest_week"] as? JsonPrimitive)?.booleanOrNull ?: throw invalid()
        val target = if ("target" in body) body.int("target") ?: throw invalid() else null
        val thisWeek = weekOf(today())
        when {
            week.dayOfWeek != DayOfWeek.SATURDAY || week > thisWeek.plusDays(7) -> reject("OUTSIDE_PLAN_WINDOW")
            week < thisWeek -> reject("REST_WEEK_WINDOW_CLOSED")
            restWeek && liveDays(a).any { weekOf(it) == week } -> reject("REST_WEEK_ACTIVITY_EXISTS")
            !restWeek && target != null && target <= 0 -> reject("NO_POSITIVE_TARGET")
            !restWeek && target == null && week !in a.restWeeks -> reject("NOT_A_REST_WEEK")
        }
        if (restWeek) {
            a.restWeeks += week
        } else {
            a.restWeeks -= week
            target?.let { a.weekTargets[week] = it }
        }
        return progressChanged(a)
    }

    private fun buyShield(a: Account, body: JsonObject): JsonObject {
        val opId = body.str("op_id") ?: throw invalid()
        val result = a.answers[opId]?.second ?: run {
            val code = when {
                walk(a).shieldHeld -> "SHIELD_ALREADY_HELD"
                gems(a) < SHIELD_PRICE -> "INSUFFICIENT_GEMS"
                else -> null
            }
            if (code == null) {
                a.shields += today()
                progressChanged(a)
            }
            buildJsonObject {
                put("status", if (code == null) "purchased" else "rejected")
                code?.let { put("error_code", it) }
            }.also { a.answers[opId] = body to it }
        }
        return buildJsonObject { put("progress", progress(a)); put("result", result) }
    }
}

private fun invalid() = ApiError(400, "INVALID_INPUT")

private fun date(s: String?): LocalDate = try {
    LocalDate.parse(s)
} catch (e: Exception) {
    throw invalid()
}

private fun today(): LocalDate = LocalDate.now(BAGHDAD)

private fun weekOf(d: LocalDate): LocalDate = d.with(TemporalAdjusters.previousOrSame(DayOfWeek.SATURDAY))

private fun now(): String = Instant.now().truncatedTo(ChronoUnit.MILLIS).toString()

private fun JsonObject.str(key: String): String? = (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.content

private fun JsonObject.int(key: String): Int? = (this[key] as? JsonPrimitive)?.takeIf { !it.isString }?.intOrNull

/** Starts the stand-in on 127.0.0.1, port from the system property stub.port (default 8787), and blocks. */
fun main() {
    val server = StubServer(System.getProperty("stub.port", "8787").toInt()).start()
    println("Stub server listening on ${server.origin}")
    Thread.currentThread().join()
}
