package fit.phynix.app

import android.os.Vibrator
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import fit.phynix.app.core.Formats
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** J6-J14 and J18-J21: workouts from the Train tab through the journal, as a signed-in user does them. */
@RunWith(RobolectricTestRunner::class)
class WorkoutJobsTest {
    /** J6, J7, J8, J11: start, minimise, the running sheet's keep / resume / discard and start new, discard. */
    @Test
    fun startResumeKeepReplaceAndDiscard() = AppDriver().use { app ->
        app.signUp()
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
        app.click(app.string(R.string.pause_clock))
        app.click(app.string(R.string.resume_clock))
        app.settle()
        assertFalse(app.texts().any { it.startsWith("Paused") })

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
        assertTrue(restSec() in 28..30)
        app.click(app.string(R.string.rest_plus))
        app.settle()
        assertTrue(restSec() in 58..60)
        app.click(app.string(R.string.rest_skip))
        app.waitFor(app.string(R.string.rest_start))

        // A one-second rest: at zero the screen says so and the phone vibrates (the rest alert is on by default).
        app.click(app.string(R.string.rest_start))
        app.type(app.string(R.string.rest_custom), "1")
        app.click(app.string(R.string.rest_start_now))
        ShadowLooper.idleMainLooper(1_500, TimeUnit.MILLISECONDS)
        app.waitFor(app.string(R.string.rest_over_title))
        assertEquals(400L, shadowOf(app.activity.getSystemService(Vibrator::class.java)).milliseconds)
    }

    /** J12, J13: finish, review with an end before the start, save, the Saved screen with its receipt, the receipt. */
    @Test
    fun finishReviewSaveAndReceipt() = AppDriver().use { app ->
        app.signUp()
        app.click(app.string(R.string.opt_strength))
        app.click(app.string(R.string.add_exercise))
        app.click(app.string(R.string.picker_add_description, "Squat"))
        app.type(app.string(R.string.set_weight_description, "1"), "60")
        app.type(app.string(R.string.set_reps_description, "1"), "5")
        app.click(app.string(R.string.set_done_description, "1"))
        app.click(app.string(R.string.finish_workout))
        app.type(app.string(R.string.title_label), "Legs")

        // The end time is the second clock on the screen (the first is the start).
        fun setEnd(hhmm: String) {
            app.nodes().last { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { Regex("\\d\\d:\\d\\d").matches(it.text) } }
                .let { generateSequence(it) { n -> n.parent }.first { n -> SemanticsActions.OnClick in n.config } }
                .config[SemanticsActions.OnClick].action!!()
            app.type("for hour", hhmm.take(2))
            app.type("for minutes", hhmm.takeLast(2))
            app.click(app.string(R.string.ok))
        }
        setEnd("00:00")
        app.waitFor(app.string(R.string.err_end_before_start))
        setEnd(Formats.clock(System.currentTimeMillis() + 60_000))
        app.waitFor(app.string(R.string.check_times))
        app.click(app.string(R.string.save_workout))

        app.waitFor(app.string(R.string.saved_title))
        app.waitFor(app.string(R.string.sync_synced))
        app.click(app.string(R.string.see_full_receipt))
        app.waitFor(app.string(R.string.receipt_total))
        assertTrue(app.has("Legs"))
    }
}
