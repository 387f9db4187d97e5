/*
 * Checks that the token store writes its token encrypted on disk and that a second store on the
 * same file reads it back. The fake keystore is installed before any store is built, because the
 * store's encryption runs on it under Robolectric.
 */
package fit.phynix.app.data.auth

import android.app.Application
import fit.phynix.app.di.DataStoreModule
import fit.phynix.stub.keystore.FakeAndroidKeyStore
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TokenStoreTest {
    @Test
    fun savedTokenReadsBackInANewInstanceAndIsEncrypted() = runBlocking {
        FakeAndroidKeyStore.install()
        val context = RuntimeEnvironment.getApplication()
        DataStoreModule.tokenStore(context).save("tok-4711", "2030-01-01T00:00:00Z")

        val file = File(context.filesDir, "datastore/session.tink")
        // Read as ISO-8859-1, so that each byte maps to one character; the plain token must not
        // appear anywhere in the file.
        assertFalse(file.readBytes().toString(Charsets.ISO_8859_1).contains("tok-4711"))

        // As after a restart: the first instance's DataStore no longer holds the file.
        Class.forName("androidx.datastore.core.FileStorage").getDeclaredField("activeFiles")
            .apply { isAccessible = true }.let { (it.get(null) as MutableSet<*>).clear() }
        // A store built after activeFiles is cleared has to decrypt what the first store wrote.
        assertEquals("tok-4711", DataStoreModule.tokenStore(context).token.first())
    }
}
