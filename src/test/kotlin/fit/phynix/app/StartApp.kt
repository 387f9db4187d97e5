package fit.phynix.app

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start run (README): MainActivity under Robolectric through the manifest's Application,
 * against the stand-in server already running at BuildConfig.API_ORIGIN; prints what the first
 * screen shows. Not part of the test suite (surefire runs only *Test classes).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() = AppDriver(startServer = false).use { app ->
        app.settle(2_000)
        println("First screen: ${app.texts()}")
    }
}
