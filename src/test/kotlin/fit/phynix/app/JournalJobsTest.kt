package fit.phynix.app

import fit.phynix.app.data.auth.TokenStore
import fit.phynix.app.data.sync.SyncEngine
import fit.phynix.app.data.sync.SyncScheduler
import fit.phynix.app.feature.workout.iso
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.temporal.TemporalAdjusters
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J15-J17, J22-J24: the journal, sync, the session and the progress screens, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class JournalJobsTest {
    @Test
    fun journalDaysChipsAndCardsThenSyncNowWithTheServerStoppedAndRunning(): Unit = AppDriver().use { app ->
        val other = OtherDevice(app.server!!, "ana@example.com", target = 3)
        val days = listOf(2L, 1L, 1L, 0L)
        days.forEachIndexed { i, ago -> other.workout("Day $i", ago) }
        app.click(app.string(R.string.continue_label))
        app.signInAs("ana@example.com")

        // J15: the other device's workouts over three days, synced, under the week and progress cards.
        app.click(app.string(R.string.nav_journal))
        (0..3).forEach { app.waitFor("Day $it") }
        assertEquals(4, app.texts().count { it == app.string(R.string.sync_synced) })
        val today = LocalDate.now(BAGHDAD)
        val thisWeek = days.map { today.minusDays(it) }.toSet().count { weekOf(it) == weekOf(today) }
        app.waitFor(app.string(R.string.week_title, "$thisWeek", "3"))
        app.waitFor(app.string(R.string.level_n, iso("2")))
        app.waitFor(app.string(R.string.streak_days, iso("3")) + " · " + app.string(R.string.gems_amount, iso("30")))

        // J16: a workout saved while the server is down waits; Sync now leaves it waiting.
        app.server.stop()
        app.click(app.string(R.string.nav_train))
        app.click(app.string(R.string.opt_past))
        app.click(app.string(R.string.kind_timed))
        app.click(app.string(R.string.save_workout))
        app.click(app.string(R.string.view_in_journal))
        val waiting = app.activity.resources.getQuantityString(R.plurals.backup_waiting, 1, "1")
        app.waitFor(waiting)
        app.waitFor(app.string(R.string.sync_pending))
        app.click(app.string(R.string.sync_now))
        app.settle()
        app.waitFor(waiting)
        app.click(app.string(R.string.settings_description))
        app.waitFor(app.string(R.string.sync_pending))
        app.waitFor(waiting)
        assertTrue(app.texts().any { it.startsWith(app.string(R.string.backup_last, "")) })
        app.click(app.string(R.string.sync_now))
        app.settle()
        app.waitFor(waiting)

        // With the server running again, Sync now brings in what the other device saved meanwhile.
        app.server.start()
        other.workout("Evening swim", 0)
        app.click(app.string(R.string.back))
        app.click(app.string(R.string.sync_now))
        app.waitFor("Evening swim")
    }

    @Test
    fun expiredSessionShowsItsBannerAndSigningInAgainSyncs(): Unit = AppDriver().use { app ->
        app.server!!.resendAfterSec = 0
        app.click(app.string(R.string.continue_label))
        app.signInAs("cy@example.com", name = "Cy")
        app.waitFor(app.string(R.string.opt_past))
        // The server revokes the app's token, so the next sync is answered 401.
        call(app.server, "POST", "v1/auth/logout", null, app.token())
        app.click(app.string(R.string.opt_past))
        app.click(app.string(R.string.kind_timed))
        app.click(app.string(R.string.save_workout))
        app.click(app.string(R.string.view_in_journal))
        app.waitFor(app.string(R.string.session_expired_title))
        app.waitFor(app.string(R.string.sync_sign_in))
        app.click(app.string(R.string.settings_description))
        app.waitFor(app.string(R.string.session_expired_title))
        app.click(app.string(R.string.back))

        app.click(app.string(R.string.reauth))
        app.signInAs("cy@example.com")
        app.click(app.string(R.string.nav_journal))
        app.waitFor(app.string(R.string.sync_synced))
        assertFalse(app.has(app.string(R.string.session_expired_title)))
        app.click(app.string(R.string.settings_description))
        app.waitFor(app.string(R.string.backup_all))
    }

    @Test
    fun progressBadgesAndPlanningRestDaysAndWeeks(): Unit = AppDriver().use { app ->
        val other = OtherDevice(app.server!!, "dee@example.com", target = 3)
        listOf(2L, 1L, 0L).forEach { other.workout("Run", it) }
        app.click(app.string(R.string.continue_label))
        app.signInAs("dee@example.com")
        app.click(app.string(R.string.nav_journal))
        app.click(app.string(R.string.progress_and_badges))

        // J22: level, streak, gems and the active days; two of the four badges.
        app.waitFor(app.string(R.string.level_n, iso("2")))
        app.waitFor(app.string(R.string.streak_days, iso("3")))
        app.waitFor(app.string(R.string.gems_amount, iso("30")))
        app.waitFor(app.string(R.string.day_state_activity))
        app.click(app.string(R.string.badges_title))
        app.waitFor(app.string(R.string.badge_so_far, iso("2"), iso("4")))
        app.click(app.string(R.string.back))

        // J23: this week has activity, so the server refuses it as a rest week.
        app.click(app.string(R.string.plan_title))
        app.click(app.string(R.string.plan_week_off_cta))
        app.clickLast(app.string(R.string.rest_confirm))
        app.waitFor(app.string(R.string.notice_not_changed))
        app.waitFor(app.string(R.string.rej_week_activity))
        // Next week: one rest day, then the whole week off.
        app.click(app.texts().first { it.startsWith(app.string(R.string.plan_next_week_range, "").substringBefore('(')) })
        app.click(app.string(R.string.plan_add_rest))
        app.waitFor(app.string(R.string.plan_count, iso("1"), iso("4")))
        app.waitFor(app.string(R.string.plan_rest_day))
        app.click(app.string(R.string.plan_week_off_cta))
        app.clickLast(app.string(R.string.rest_confirm))
        app.waitFor(app.string(R.string.plan_week_on_title_next))
    }

    @Test
    fun shieldWithoutAndWithEnoughGemsAPendingPurchaseAndAutoProtect(): Unit = AppDriver().use { app ->
        app.click(app.string(R.string.continue_label))
        app.signInAs("eve@example.com", name = "Eve")
        app.click(app.string(R.string.nav_journal))
        app.click(app.string(R.string.progress_and_badges))
        app.click(app.string(R.string.link_shield))
        app.waitFor(app.string(R.string.rej_gems, iso("0")))

        // Three rewarded days from another device give the 30 gems a shield costs.
        val other = OtherDevice(app.server!!, "eve@example.com")
        listOf(2L, 1L, 0L).forEach { other.workout("Walk", it) }
        app.click(app.string(R.string.back))
        app.click(app.string(R.string.link_shield))
        app.waitFor(iso("30"))

        // Bought while the server is down, the purchase stays pending until a check finds it through.
        app.server.stop()
        val buy = app.string(R.string.shield_buy, iso("30"))
        app.click(buy)
        app.clickLast(buy)
        app.waitFor(app.string(R.string.shield_pending_title))
        app.server.start()
        app.click(app.string(R.string.check_again))
        app.waitFor(app.string(R.string.shield_held_of, "1"))
        // The pending flag comes from a flow of its own, a moment after the held count.
        app.waitUntil { !app.has(app.string(R.string.shield_pending_title)) }
        app.waitFor(iso("0"))

        app.click(app.string(R.string.shield_auto))
        app.waitFor(app.string(R.string.shield_auto_on))
        app.click(app.string(R.string.shield_auto))
        app.waitFor(app.string(R.string.shield_auto_off))
    }
}

/** Signs [email] in from the sign-in screen; a new account then registers [name]. */
private fun AppDriver.signInAs(email: String, name: String? = null) {
    type(string(R.string.email_label), email)
    click(string(R.string.send_code))
    waitFor(string(R.string.code_title))
    type(string(R.string.code_field_description), server!!.lastCode(email)!!)
    click(string(R.string.verify))
    name?.let {
        type(string(R.string.name_label), it)
        click(string(R.string.register_cta))
    }
    waitFor(string(R.string.nav_train))
}

/** The app's session token, read where the sync engine holds it. */
private fun AppDriver.token(): String {
    val engine = SyncScheduler::class.java.getDeclaredField("engine").apply { isAccessible = true }
        .get((activity.application as PhynixApp).sync)
    val tokens = SyncEngine::class.java.getDeclaredField("tokens").apply { isAccessible = true }.get(engine) as TokenStore
    return runBlocking { tokens.token.first()!! }
}

private fun weekOf(d: LocalDate): LocalDate = d.with(TemporalAdjusters.previousOrSame(DayOfWeek.SATURDAY))
