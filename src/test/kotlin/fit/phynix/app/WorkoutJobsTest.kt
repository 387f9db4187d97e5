package fit.phynix.app

import android.os.Vibrator
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import fit.phynix.app.core.Formats
import fit.phynix.app.feature.workout.iso
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.UUID
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J6-J14 and J18-J21: workouts from the Train tab through the journal, as a signed-in user does them. */
@RunWith(RobolectricTestRunner::class)
class WorkoutJobsTest {
    /** J6, J7, J8, J11: start, minimise, the running sheet's keep / resume / discard and start new, discard. */
    @Test
    fun startResumeKeepReplaceAndDiscard() = AppDriver().use { app ->
        app.signUp()
        // The server is reachable: the Train tab doesn't say the phone is offline.
        app.settle()
        assertFalse(app.has(app.string(R.string.offline_workouts_banner)))
        app.click(app.string(R.string.opt_strength))
        app.waitFor(app.string(R.string.finish_workout))
        app.click(app.string(R.string.minimize_workout))
        app.waitFor(app.string(R.string.resume_title))

        app.click(app.string(R.string.opt_timed))
        app.click(app.string(R.string.running_keep))
        app.settle()
        assertFalse(app.has(app.string(R.string.running_title)))
        app.click(app.string(R.string.opt_timed))
        app.waitFor(app.string(R.string.running_title))
        app.click(app.string(R.string.running_resume))
        app.waitFor(app.string(R.string.finish_workout))
        app.click(app.string(R.string.minimize_workout))

        app.click(app.string(R.string.opt_timed))
        app.click(app.string(R.string.running_discard))
        app.click(app.string(R.string.activity_walk))
        app.waitFor(app.string(R.string.finish_activity))
        app.click(app.string(R.string.discard_activity))
        app.click(app.string(R.string.discard))
        app.waitFor(app.string(R.string.opt_strength))
        app.settle()
        assertFalse(app.has(app.string(R.string.resume_title)))
    }

    /** J9, J10: catalog search, a custom exercise, a set ticked without values, kg and lb, add set, remove, notes, pause; rest timer. */
    @Test
    fun activeWorkoutAndRestTimer() = AppDriver().use { app ->
        app.signUp()
        // A device knows its boot count, so the workout's clocks run on the (test-driven) monotonic clock.
        Settings.Global.putInt(app.activity.contentResolver, Settings.Global.BOOT_COUNT, 1)
        app.click(app.string(R.string.opt_strength))
        app.click(app.string(R.string.add_exercise))
        app.type(app.string(R.string.picker_search), "squ")
        app.click(app.string(R.string.picker_add_description, "Squat"))
        app.click(app.string(R.string.add_exercise))
        app.type(app.string(R.string.picker_search), "Zercher curl")
        app.click(app.string(R.string.picker_add_custom, "Zercher curl"))
        app.waitFor(app.string(R.string.custom_badge))

        // Set 1 of the squat, ticked while empty, asks for its values.
        app.click(app.string(R.string.set_done_description, "1"))
        app.waitFor(app.string(R.string.err_reps))
        assertTrue(app.has(app.string(R.string.complete_set_title)))
        app.type(app.string(R.string.set_weight_description, "1"), "60")
        app.type(app.string(R.string.set_reps_description, "1"), "5")
        app.click(app.string(R.string.set_done_description, "1"))
        app.waitFor(app.string(R.string.set_undo_description, "1"))
        app.click(app.string(R.string.kg))
        app.waitFor(app.string(R.string.lb))
        app.click(app.string(R.string.add_set))
        app.waitFor(app.string(R.string.set_weight_description, "2"))
        app.click(app.string(R.string.remove_exercise_description, "Zercher curl"))
        app.type(app.string(R.string.notes_label), "Felt strong")
        val paused = app.string(R.string.paused_title, "")
        app.click(app.string(R.string.pause_clock))
        app.waitUntil { app.texts().any { it.startsWith(paused) } }
        app.click(app.string(R.string.resume_clock))
        app.waitUntil { app.texts().none { it.startsWith(paused) } }

        // Minimised and resumed, the workout comes back from the database as it was left.
        app.click(app.string(R.string.minimize_workout))
        app.click(app.string(R.string.resume_cta))
        app.waitFor("Felt strong")
        assertFalse(app.has("Zercher curl"))
        // Set 2 took set 1's weight and unit.
        assertEquals("60", app.waitFor(app.string(R.string.set_weight_description, "2")).config[SemanticsProperties.EditableText].text)
        assertEquals(2, app.nodes().count { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf(app.string(R.string.lb)) })

        val rest = Regex(app.string(R.string.rest_label, "(\\d):(\\d\\d)"))
        fun restSec() = app.texts().firstNotNullOf { rest.matchEntire(it) }.destructured.let { (m, s) -> m.toInt() * 60 + s.toInt() }
        app.click(app.string(R.string.rest_start))
        app.click("0:30")
        app.waitFor(app.string(R.string.rest_plus))
        assertTrue(restSec() in 25..30)
        app.click(app.string(R.string.rest_plus))
        app.settle()
        assertTrue(restSec() in 55..60)
        app.click(app.string(R.string.rest_skip))
        app.waitFor(app.string(R.string.rest_start))

        // A one-second rest: at zero the screen says so and the phone vibrates (the rest alert is on by default).
        app.click(app.string(R.string.rest_start))
        app.type(app.string(R.string.rest_custom), "1")
        app.click(app.string(R.string.rest_start_now))
        app.advance(1_500)
        app.waitFor(app.string(R.string.rest_over_title))
        // The pulse follows the title once the rest-alert setting is read.
        val vibrator = shadowOf(app.activity.getSystemService(Vibrator::class.java))
        app.waitUntil { vibrator.milliseconds == 400L }
    }

    /** J12, J13: finish, review with an end before the start, save, the Saved screen with its receipt, the receipt. */
    @Test
    fun finishReviewSaveAndReceipt() = AppDriver().use { app ->
        app.signUp()
        app.click(app.string(R.string.opt_strength))
        app.addSquat("60", "5")
        // No set done yet: "Finish workout" takes no tap.
        assertThrows(IllegalStateException::class.java) { app.click(app.string(R.string.finish_workout)) }
        app.click(app.string(R.string.set_done_description, "1"))
        app.click(app.string(R.string.finish_workout))
        // The review has loaded the workout once its times check out.
        app.waitFor(app.string(R.string.check_times))
        app.type(app.string(R.string.title_label), "Legs")

        app.setEnd("00:00")
        app.waitFor(app.string(R.string.err_end_before_start))
        app.setEnd(Formats.clock(System.currentTimeMillis() + 60_000))
        app.waitFor(app.string(R.string.check_times))
        app.click(app.string(R.string.save_workout))

        app.waitFor(app.string(R.string.saved_title))
        app.waitFor(app.string(R.string.sync_synced))
        // The receipt's rewards: a first workout today earns the base 100 XP.
        app.waitFor(app.string(R.string.xp_amount, "100").iso())
        app.click(app.string(R.string.see_full_receipt))
        app.waitFor(app.string(R.string.receipt_total))
        assertTrue(app.has("Legs"))
    }

    /** J14, J21: a past workout with each of its errors; the level-up once it brings the third rewarded day. */
    @Test
    fun pastWorkoutErrorsAndLevelUp() = AppDriver().use { app ->
        app.signUp()
        // Two earlier days trained on a tablet; the first workout ran past midnight, for 23 hours.
        val tablet = OtherDevice(app.server!!, "a@example.com")
        val day = LocalDate.now(BAGHDAD)
        tablet.push(workout("Tablet A", day.minusDays(3).atTime(10, 0), day.minusDays(2).atTime(9, 0)))
        tablet.push(workout("Tablet B", day.minusDays(2).atTime(10, 0), day.minusDays(2).atTime(11, 0)))
        // The journal has seen level 1.
        app.click(app.string(R.string.nav_journal))
        app.waitFor(app.string(R.string.progress_and_badges))
        app.settle()

        app.click(app.string(R.string.nav_train))
        app.click(app.string(R.string.opt_past))
        val end = app.texts().last { CLOCK.matches(it) }
        app.setEnd("00:00")
        app.waitFor(app.string(R.string.err_end_before_start))
        app.setEnd(Formats.clock(System.currentTimeMillis() + 10 * 60_000))
        app.waitFor(app.string(R.string.err_end_future))
        app.setEnd(end)
        app.addSquat("40", "8")
        assertFalse(app.has(app.string(R.string.err_end_before_start)) || app.has(app.string(R.string.err_end_future)))
        app.click(app.string(R.string.save_workout))
        app.waitFor(app.string(R.string.see_full_receipt))
        app.click(app.string(R.string.done))

        app.click(app.string(R.string.nav_journal))
        app.waitFor(app.string(R.string.level_earned, iso("2")))
        // Read first: the shown level is stored in the background, else the journal opens the screen again.
        app.settle(1_000)
        app.click(app.string(R.string.done))

        // Over 24 hours: only a workout that ends on a later day can get there, here by moving its end.
        app.click("Tablet A")
        app.click(app.string(R.string.edit_description))
        app.waitFor("09:00")
        app.setEnd("11:00")
        app.waitFor(app.string(R.string.err_too_long))
        assertFalse(app.has("Tablet B"))
    }

    /** J18-J20: the detail, an edit, an edit that conflicts and is kept as a copy, deletes refused and recovered. */
    @Test
    fun detailEditConflictAndDelete() = AppDriver().use { app ->
        app.signUp()
        app.click(app.string(R.string.opt_past))
        app.addSquat("50", "5")
        app.type(app.string(R.string.notes_label), "Heavy")
        app.click(app.string(R.string.save_workout))
        app.waitFor(app.string(R.string.sync_synced))
        app.click(app.string(R.string.done))
        app.click(app.string(R.string.nav_journal))
        app.click(app.string(R.string.workout_untitled))
        app.waitFor("Heavy")
        assertTrue(app.texts().any { "50 kg × 5" in it })

        // The form has loaded the workout once its sets show.
        app.click(app.string(R.string.edit_description))
        app.waitFor(app.string(R.string.set_weight_description, "1"))
        app.type(app.string(R.string.title_label), "Morning legs")
        app.click(app.string(R.string.save_changes))
        app.waitFor("Morning legs")
        app.waitFor(app.string(R.string.sync_synced))

        // The tablet renames it first: the phone's edit, on the older version, is kept as a copy.
        val tablet = OtherDevice(app.server!!, "a@example.com")
        val w = tablet.workouts().single()
        tablet.push(JsonObject(w + ("title" to JsonPrimitive("Tablet legs"))), w["rev"]!!.jsonPrimitive.int)
        app.click(app.string(R.string.edit_description))
        app.waitFor(app.string(R.string.set_weight_description, "1"))
        app.type(app.string(R.string.title_label), "Phone legs")
        app.click(app.string(R.string.save_changes))
        app.waitFor(app.string(R.string.note_changed_title, "Tablet legs"))
        app.click(app.string(R.string.note_dismiss))
        app.waitUntil { !app.has(app.string(R.string.note_changed_title, "Tablet legs")) }
        app.click(app.string(R.string.back))
        app.waitFor(app.string(R.string.conflict_copy_badge))
        assertTrue(app.has("Phone legs"))

        // The server refuses the delete: restore it; deleted again from the edit form, try again once it accepts.
        app.server!!.rejectOps = "WORKOUT_LOCKED"
        val deletedHere = app.string(R.string.deleted_here)
        fun tombstone(shown: Boolean) = app.waitUntil { app.texts().any { deletedHere in it } == shown }
        app.click("Tablet legs")
        app.click(app.string(R.string.delete_workout))
        app.clickLast(app.string(R.string.delete_workout))
        tombstone(true)
        app.click("Tablet legs")
        app.click(app.string(R.string.delete_failed_restore))
        tombstone(false)
        app.click("Tablet legs")
        app.click(app.string(R.string.edit_description))
        app.click(app.string(R.string.delete_workout))
        app.clickLast(app.string(R.string.delete_workout))
        tombstone(true)
        app.server!!.rejectOps = null
        app.click("Tablet legs")
        app.click(app.string(R.string.delete_failed_retry))
        app.waitUntil { !app.has("Tablet legs") }
        assertTrue(app.has("Phone legs"))
    }
}

private val CLOCK = Regex("\\d\\d:\\d\\d")

/** Adds a squat from the catalog with one set of [weight] x [reps]. */
private fun AppDriver.addSquat(weight: String, reps: String) {
    click(string(R.string.add_exercise))
    click(string(R.string.picker_add_description, "Squat"))
    type(string(R.string.set_weight_description, "1"), weight)
    type(string(R.string.set_reps_description, "1"), reps)
}

/** Sets the end time: the last clock on the screen opens the time dialog. */
private fun AppDriver.setEnd(hhmm: String) {
    clickLast(texts().last { CLOCK.matches(it) })
    type("for hour", hhmm.take(2))
    type("for minutes", hhmm.takeLast(2))
    click(string(R.string.ok))
}

/** A strength workout with no exercises, from [start] to [end] on the device's clock. */
private fun workout(title: String, start: LocalDateTime, end: LocalDateTime) = buildJsonObject {
    put("id", UUID.randomUUID().toString())
    put("workout_type", "strength"); put("entry_source", "past"); put("title", title); put("notes", "")
    put("started_at", start.atZone(ZoneId.systemDefault()).toInstant().toString()); put("ended_at", end.atZone(ZoneId.systemDefault()).toInstant().toString())
    put("active_sec", 1_800)
    putJsonArray("exercises") {}
}
