/*
 * Drives AuthViewModel through the email sign-in steps against the accounts of a fresh DataGraph,
 * and checks what reached the server with its lastCode record. The view model works
 * asynchronously, so each action is followed by an idleUntil wait for busy to clear before state
 * is read.
 */
package fit.phynix.app.feature.auth

import fit.phynix.app.data.DataGraph
import fit.phynix.app.data.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The sign-in steps through the account repository and the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AuthViewModelTest {
    private val g = DataGraph()
    private val vm = AuthViewModel(g.accounts)

    @After fun close() = g.close()

    /**
     * Enters the email, asks for a code and blocks until the request settles, so the asserts that
     * follow see final state.
     */
    private fun sendCode(email: String) {
        vm.onEmail(email)
        vm.sendCode()
        idleUntil { !vm.state.value.busy }
    }

    @Test
    fun emailIsCheckedBeforeACodeIsSent() {
        sendCode("ana@example")
        assertTrue(vm.state.value.emailInvalid)
        assertEquals(AuthStep.Email, vm.state.value.step)
        // An address without a dot in its domain stays on the Email step, and no code is recorded
        // for it.
        assertNull(g.server.lastCode("ana@example"))

        // Entering the email trims and lowercases it in state at once, so the code goes to the
        // normalised address.
        vm.onEmail(" Ana@Example.com ")
        assertFalse(vm.state.value.emailInvalid)
        sendCode(vm.state.value.email)
        assertEquals(AuthStep.Code, vm.state.value.step)
        assertEquals("ana@example.com", vm.state.value.email)
        assertNotNull(g.server.lastCode("ana@example.com"))
    }

    @Test
    fun wrongCodesCountDownAndTheFifthLocks() {
        sendCode("ben@example.com")
        // Picks a code that differs from the one actually sent, so every try below is wrong
        // whatever code was drawn.
        val wrong = if (g.server.lastCode("ben@example.com") == "000000") "111111" else "000000"
        fun tryWrong() {
            vm.onCode(wrong)
            vm.verify()
            idleUntil { !vm.state.value.busy }
        }
        // Each of the first four wrong tries counts triesLeft down (4, 3, 2, 1) and clears the
        // entered code; the fifth reaches 0.
        for (left in 4 downTo 1) {
            tryWrong()
            assertEquals(CodeError.Wrong, vm.state.value.codeError)
            assertEquals(left, vm.state.value.triesLeft)
            assertEquals("", vm.state.value.code)
        }
        tryWrong()
        assertEquals(CodeError.Locked, vm.state.value.codeError)
        assertEquals(0, vm.state.value.triesLeft)
        // Once locked, typing again does not clear the Locked error.
        vm.onCode("1")
        assertEquals(CodeError.Locked, vm.state.value.codeError)
    }
}
