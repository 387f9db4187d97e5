/*
 * Drives NameViewModel and WeeklyTargetViewModel, reading saved results back from the account
 * repository. Each test signs in and seeds the profile, waits until the view model shows the
 * seeded value, then edits and checks either the error flow or the stored account. The target test
 * injects a fixed TimeSource so that days left and week starts are deterministic.
 */
package fit.phynix.app.feature.settings

import fit.phynix.app.core.NameError
import fit.phynix.app.core.StartChoice
import fit.phynix.app.core.TimeSource
import fit.phynix.app.data.DataGraph
import fit.phynix.app.data.idleUntil
import fit.phynix.app.data.remote.TargetPatch
import java.time.Instant
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The display-name and weekly-target rules, saved through the account repository. */
@RunWith(RobolectricTestRunner::class)
class ProfileRulesTest {
    private val g = DataGraph()

    @After fun close() = g.close()

    /**
     * Takes the current account once from the repository's flow; the !! assumes a signed-in
     * account.
     */
    private fun account() = runBlocking { g.accounts.observeAccount().first()!! }

    @Test
    fun displayNameRules() {
        runBlocking {
            g.signIn("cy@example.com")
            g.accounts.updateProfile(displayName = "Old")
        }
        val vm = NameViewModel(g.accounts)
        // Waits for the existing name to load before editing, so the edits below are not
        // overwritten by it.
        idleUntil { vm.name.value == "Old" }
        // Validation errors are read right after submit, with no idle wait, since a rejected name
        // is reported without a save.
        fun submit(name: String): NameError? {
            vm.onName(name)
            vm.submit {}
            return vm.error.value
        }
        assertEquals(NameError.EMPTY, submit("   "))
        // 33 characters is one over the limit; the save below shows that 32 is accepted.
        assertEquals(NameError.TOO_LONG, submit("x".repeat(33)))
        // A right-to-left override inside the name, and a Hangul filler carrying a lone combining
        // mark, both count as invalid characters.
        assertEquals(NameError.INVALID_CHARS, submit("a\u202Eb"))
        assertEquals(NameError.INVALID_CHARS, submit("\u3164\u0301"))
        // Editing the name clears the previous error.
        vm.onName("x")
        assertNull(vm.error.value)

        // 32 letters with a combining accent each: 64 code points, 32 characters.
        var saved = false
        vm.onName("  " + "e\u0301".repeat(32) + " ")
        vm.submit { saved = true }
        idleUntil { saved }
        assertNull(vm.error.value)
        // The surrounding spaces are trimmed before saving, and the combining accents are kept.
        assertEquals("e\u0301".repeat(32), account().displayName)
    }

    @Test
    fun midWeekTargetStartsReducedThisWeekOrInFullNextSaturday() {
        // Monday 10 March 2025 in Baghdad: five days are left in the reward week of Saturday 8th.
        val monday = object : TimeSource {
            override fun wallMs() = Instant.parse("2025-03-10T09:00:00Z").toEpochMilli()
            override fun elapsedRealtimeMs() = 0L
            override fun bootCount() = 0
        }
        runBlocking {
            g.signIn("di@example.com")
            // Seeds a target of 3 with a start week of 2025-03-01, so the first wait sees 3.
            g.accounts.updateProfile(target = TargetPatch(3, "2025-03-01"))
        }
        val vm = WeeklyTargetViewModel(g.accounts, monday)
        idleUntil { vm.state.value.target == 3 }

        // With five of seven days left, a new target of 1 stays 1 for this week, while 4 is
        // reduced to 2.
        vm.setTarget(1)
        assertEquals(1, vm.state.value.reduced)
        vm.setTarget(4)
        with(vm.state.value) {
            assertTrue(partialWeek)
            assertEquals(5, daysLeft)
            assertEquals(2, reduced)
            assertEquals(StartChoice.THIS_WEEK_REDUCED, choice)
        }
        fun save() {
            var done = false
            vm.save { done = true }
            idleUntil { done }
        }
        // The default THIS_WEEK_REDUCED choice keeps the current reward week of Saturday 8 March
        // and stores the reduced 2 as that week's target.
        save()
        with(account()) {
            assertEquals(4, weeklyTarget)
            assertEquals("2025-03-08", targetStartWeek)
            assertEquals(2, firstWeekTarget)
        }
        // NEXT_SATURDAY moves the start to Saturday 15 March, and the first week gets the full 4.
        vm.setChoice(StartChoice.NEXT_SATURDAY)
        save()
        with(account()) {
            assertEquals(4, weeklyTarget)
            assertEquals("2025-03-15", targetStartWeek)
            assertEquals(4, firstWeekTarget)
        }
    }
}
