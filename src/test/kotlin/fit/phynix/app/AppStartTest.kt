/*
 * Drives a fresh launch through AppDriver: the language screen comes first, Continue leads to
 * sign-in, and the running application is PhynixApp.
 */
package fit.phynix.app

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J1: the app starts on the screen its gate chooses. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun firstStartShowsTheLanguageScreenThenSignIn() = AppDriver().use { app ->
        app.waitFor(app.string(R.string.lang_choose))
        app.click(app.string(R.string.continue_label))
        app.waitFor(app.string(R.string.signin_title))
        // The manifest's Application class is the one running.
        assertTrue(app.activity.application is PhynixApp)
    }
}
