package fit.phynix.app

import android.view.View
import com.sun.net.httpserver.HttpServer
import fit.phynix.app.core.RewardCalendar
import fit.phynix.app.core.WeeklyTargetPlan
import fit.phynix.app.feature.workout.iso
import fit.phynix.stub.StubServer
import java.net.InetSocketAddress
import java.net.URI
import java.time.LocalDate
import java.time.Month
import java.time.format.TextStyle
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J25-J32: the Settings screen's rows, sheets and dialogs, and the dev screen behind its build line. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    /** Signs up as Sara and opens Settings from the Train tab. */
    private fun AppDriver.toSettings() {
        server!!.resendAfterSec = 0
        click(string(R.string.continue_label))
        signIn("sara@example.com")
        type(string(R.string.name_label), "Sara")
        click(string(R.string.register_cta))
        click(string(R.string.settings_description))
        waitFor(string(R.string.reward_calendar))
    }

    @Test
    fun editNameOpenThePlanAndCheckTheBackendFromTheBuildLine(): Unit = AppDriver().use { app ->
        app.toSettings()
        app.click(app.string(R.string.name_row))
        app.waitFor(app.string(R.string.edit_name_body))
        app.type(app.string(R.string.name_label), "Sara Q")
        app.click(app.string(R.string.save))
        app.waitFor("Sara Q")

        app.click(app.string(R.string.reward_calendar))
        app.waitFor(app.string(R.string.plan_title))
        app.back()

        app.click("  ${BuildConfig.BUILD_TYPE} · ${BuildConfig.API_ORIGIN}")
        app.waitFor(app.string(R.string.api_origin_label, BuildConfig.API_ORIGIN))
        app.click(app.string(R.string.check_backend))
        app.waitFor(app.string(R.string.health_ok))
    }

    @Test
    fun restAlertUnitRejectedChangeAndLanguage(): Unit = AppDriver().use { app ->
        app.toSettings()
        app.click(app.string(R.string.rest_row))
        app.waitFor(app.string(R.string.off))
        app.click(app.string(R.string.rest_row))
        app.waitFor(app.string(R.string.on))
        app.click(app.string(R.string.lb))
        app.settle()
        assertTrue(app.selected(app.string(R.string.lb)))

        // J30: a server that turns every request away (400) rejects the next change; the notice stays until dismissed.
        app.server!!.stop()
        val rejecting = HttpServer.create(InetSocketAddress("127.0.0.1", URI(BuildConfig.API_ORIGIN).port), 0).apply {
            createContext("/") { it.sendResponseHeaders(400, -1); it.close() }
            start()
        }
        app.click(app.string(R.string.kg))
        app.waitFor(app.string(R.string.profile_rejected))
        rejecting.stop(0)
        app.server!!.start()
        app.click(app.string(R.string.rest_dismiss))
        app.settle()
        assertFalse(app.has(app.string(R.string.profile_rejected)))

        // J26: Kurdish, right to left, on the language screen and back in Settings.
        app.click(app.string(R.string.language_row))
        app.click("کوردی (سۆرانی)")
        app.applyAppLocales()
        app.back()
        app.waitFor("ڕێکخستنەکان")
        app.waitFor("کوردی (سۆرانی)")
        assertEquals(View.LAYOUT_DIRECTION_RTL, app.activity.window.decorView.layoutDirection)
        // The last backup's date is in Kurdish too.
        val backup = app.texts().first { it.startsWith(app.string(R.string.backup_last, "")) }
        assertTrue(backup, Month.values().none { it.getDisplayName(TextStyle.SHORT, Locale.ENGLISH) in backup })
    }

    @Test
    fun weeklyTargetReducedThisWeekOrFromNextWeek(): Unit = AppDriver().use { app ->
        app.toSettings()
        val today = LocalDate.now(RewardCalendar.ZONE)
        app.click(app.string(R.string.target_row))
        app.click("3")
        app.click(app.string(R.string.save_target))
        app.waitFor(app.plural(R.plurals.target_days, 3, "3"))
        // This week counts with the reduced target (the whole target on a Saturday).
        val reduced = WeeklyTargetPlan.reducedTarget(3, today)
        app.back()
        app.click(app.string(R.string.nav_journal))
        app.waitFor(app.string(R.string.week_title, "0", "$reduced"))

        if (WeeklyTargetPlan.isPartialWeek(today)) {
            app.click(app.string(R.string.settings_description))
            app.click(app.string(R.string.target_row))
            app.click("4")
            app.click(app.string(R.string.target_next))
            app.click(app.string(R.string.save_target))
            app.waitFor(app.plural(R.plurals.target_days, 4, "4"))
            app.back()
            app.waitFor(app.string(R.string.nav_journal))
            // Next week counts with the whole target on the server, not this week's reduced one.
            app.click(app.string(R.string.progress_and_badges))
            app.click(app.string(R.string.plan_title))
            app.waitFor(app.string(R.string.plan_this_week))
            app.click(app.texts().first { it.startsWith(app.string(R.string.plan_next_week_range, "").substringBefore('(')) })
            app.waitFor(app.string(R.string.plan_intro, iso("4"), iso("3")))
            app.back()
            app.back()
            app.waitFor(app.string(R.string.nav_journal))
            app.settle()
            // From next week on: no week card this week.
            assertFalse(app.has(app.string(R.string.week_runs)))
        }
    }

    @Test
    fun signOutCancelledDeletedSyncedFirstAndWhenTheRevokeFails(): Unit = AppDriver().use { app ->
        app.toSettings()
        val server = app.server!!
        // The sign-up's own sync finishes first, so the change below is the one left waiting.
        app.settle(1_000)
        // Offline, a change waits to be backed up, so signing out asks first; backing up fails.
        server.stop()
        app.click(app.string(R.string.lb))
        app.click(app.string(R.string.sign_out))
        app.waitFor(app.string(R.string.signout_title_other))
        app.click(app.string(R.string.cancel))
        app.settle()
        assertFalse(app.has(app.string(R.string.signout_body)))
        app.click(app.string(R.string.sign_out))
        app.click(app.string(R.string.signout_sync))
        app.waitFor(app.string(R.string.signout_sync_failed))
        server.start()
        app.click(app.string(R.string.signout_delete))
        app.waitFor(app.string(R.string.signin_title))

        // The server can't be reached to revoke the session: cancel keeps it, "this device only" signs out.
        app.signIn("sara@example.com")
        app.click(app.string(R.string.settings_description))
        server.stop()
        app.click(app.string(R.string.sign_out))
        app.click(app.string(R.string.cancel))
        app.settle()
        assertFalse(app.has(app.string(R.string.revoke_failed_title)))
        app.click(app.string(R.string.sign_out))
        app.click(app.string(R.string.sign_out_local_only))
        app.waitFor(app.string(R.string.signin_title))

        // A change a server without the session turned away (no backoff) goes out with the backup.
        server.start()
        app.signIn("sara@example.com")
        app.click(app.string(R.string.settings_description))
        // The sign-in's own sync finishes first: queued behind it, the change's pass could meet the
        // server again instead of the stranger.
        app.settle(1_000)
        server.stop()
        val stranger = StubServer(URI(BuildConfig.API_ORIGIN).port).start()
        app.click(app.string(R.string.lb))
        app.waitFor(app.string(R.string.reauth))
        stranger.stop()
        server.start()
        app.click(app.string(R.string.sign_out))
        app.click(app.string(R.string.signout_sync))
        app.waitFor(app.string(R.string.signin_title))
    }
}
