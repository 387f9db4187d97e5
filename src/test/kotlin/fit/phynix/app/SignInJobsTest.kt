package fit.phynix.app

import android.view.View
import fit.phynix.stub.StubServer
import java.net.URI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J2-J5: the first launch's language, signing in with an email code, a blocked switch, the name. */
@RunWith(RobolectricTestRunner::class)
class SignInJobsTest {
    @Test
    fun arabicPickedAtFirstLaunchShowsTheAppInArabicRightToLeft(): Unit = AppDriver().use { app ->
        app.click("العربية")
        app.applyAppLocales()
        app.waitFor("اختر لغتك")
        app.click("متابعة")
        app.waitFor("تسجيل الدخول")
        assertEquals(View.LAYOUT_DIRECTION_RTL, app.activity.window.decorView.layoutDirection)
    }

    @Test
    fun emailCodeWithWrongCodesResendBackAndOtherEmailThenAName(): Unit = AppDriver().use { app ->
        val server = app.server!!
        server.resendAfterSec = 1
        app.click(app.string(R.string.continue_label))
        app.type(app.string(R.string.email_label), "sara@example")
        app.click(app.string(R.string.send_code))
        app.waitFor(app.string(R.string.err_invalid_email))
        app.type(app.string(R.string.email_label), "Sara@Example.com ")
        app.click(app.string(R.string.send_code))
        app.waitFor(app.string(R.string.code_resend_in, "0:01"))
        // Four wrong codes count the tries down; the fifth locks the code.
        val wrong = if (server.lastCode("sara@example.com") == "000000") "111111" else "000000"
        for (left in 4 downTo 0) {
            app.type(app.string(R.string.code_field_description), wrong)
            app.click(app.string(R.string.verify))
            app.waitFor(if (left > 0) app.string(R.string.err_code_wrong, "$left") else app.string(R.string.err_code_locked))
        }
        // The resend link shows once the countdown has run out; a new code lifts the lock.
        app.advance(1_000)
        app.settle(1_000)
        app.click(app.string(R.string.code_resend))
        app.waitFor(app.string(R.string.code_resend_in, "0:01"))
        assertFalse(app.has(app.string(R.string.err_code_locked)))
        // Back returns to the email step with the address kept; sending again at once is rate-limited.
        app.back()
        app.waitFor(app.string(R.string.signin_title))
        assertTrue(app.has("sara@example.com"))
        app.click(app.string(R.string.send_code))
        app.waitFor(app.string(R.string.banner_rate_title))
        app.settle(1_000)
        app.click(app.string(R.string.send_code))
        app.click(app.string(R.string.use_other_email))
        app.signIn("sam@example.com")

        // J5: the name may be neither empty nor longer than 32 characters.
        app.waitFor(app.string(R.string.register_title))
        app.click(app.string(R.string.register_cta))
        app.waitFor(app.string(R.string.name_err_empty))
        app.type(app.string(R.string.name_label), "x".repeat(33))
        app.click(app.string(R.string.register_cta))
        app.waitFor(app.string(R.string.name_err_long))
        app.type(app.string(R.string.name_label), "Sam")
        app.click(app.string(R.string.register_cta))
        app.waitFor(app.string(R.string.nav_train))
    }

    @Test
    fun switchBlockedByUnsyncedDataCancelsSignsInAsTheOriginalOrDeletes(): Unit = AppDriver().use { app ->
        app.click(app.string(R.string.continue_label))
        app.signIn("sara@example.com")
        app.type(app.string(R.string.name_label), "Sara")
        app.click(app.string(R.string.register_cta))
        // A fresh stand-in knows no session: the next change stays unsynced and the session expires.
        app.server!!.stop()
        val fresh = StubServer(URI(BuildConfig.API_ORIGIN).port).start().apply { resendAfterSec = 0 }
        try {
            app.click(app.string(R.string.settings_description))
            app.click(app.string(R.string.lb))
            app.click(app.string(R.string.reauth))
            app.signIn("sam@example.com", fresh)
            app.waitFor(app.string(R.string.switch_body_other, "sara@example.com"))
            app.click(app.string(R.string.cancel))
            app.waitFor(app.string(R.string.signin_title))

            app.signIn("sam@example.com", fresh)
            app.click(app.string(R.string.switch_original))
            app.waitFor(app.string(R.string.signin_title))
            assertTrue(app.has("sara@example.com"))

            app.signIn("sam@example.com", fresh)
            app.click(app.string(R.string.switch_delete))
            app.waitFor(app.string(R.string.register_title))
            // The new account's name starts empty, not with the one typed for the account before.
            app.waitUntil(what = "Sara's name is still filled in") { !app.has("Sara") }
        } finally {
            fresh.stop()
        }
    }
}
