/*
 * Runs ApiClient against the stub server on the port of the configured API origin and checks how
 * the server's answers become ApiResult values. The server starts before each test and stops after
 * it; the token store that feeds AuthInterceptor needs the fake keystore.
 */
package fit.phynix.app.data.remote

import android.app.Application
import fit.phynix.app.BuildConfig
import fit.phynix.app.di.DataStoreModule
import fit.phynix.app.di.NetworkModule
import fit.phynix.stub.StubServer
import fit.phynix.stub.keystore.FakeAndroidKeyStore
import java.net.URI
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiClientTest {
    private val server = StubServer(URI(BuildConfig.API_ORIGIN).port)

    @Before fun start() { server.start() }

    @After fun stop() { server.stop() }

    @Test
    fun mapsTheServersAnswers() = runBlocking {
        FakeAndroidKeyStore.install()
        val tokens = DataStoreModule.tokenStore(RuntimeEnvironment.getApplication())
        val json = NetworkModule.json()
        val api = ApiClient(NetworkModule.api(NetworkModule.okHttp(AuthInterceptor(tokens)), json), json)
        val email = "ann@example.com"

        assertTrue(api.startEmail(email, "en") is ApiResult.Ok)
        // A second code request straight after the first is rate limited: 429, marked retryable,
        // with a positive retry delay.
        val limited = api.startEmail(email, "en") as ApiResult.Failure
        assertTrue(limited.status == 429 && limited.isRetryable && limited.retryAfterSec!! > 0)
        // No token has been saved yet, so me() is refused as unauthorized.
        assertTrue((api.me() as ApiResult.Failure).isUnauthorized)

        val signed = api.verifyEmail(email, server.lastCode(email)!!) as ApiResult.Ok
        // Once the token is saved, AuthInterceptor has it for the calls that follow.
        tokens.save(signed.value.token, signed.value.expiresAt)
        assertEquals(email, (api.me() as ApiResult.Ok).value.account.email)
        // The stub answers this since cursor of 99 as an expired cursor, which the client exposes
        // as isCursorExpired.
        assertTrue((api.changes(since = 99) as ApiResult.Failure).isCursorExpired)
    }
}
