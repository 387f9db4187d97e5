/*
 * Builds the session TokenStore, whose data is encrypted with a Tink AES-256-GCM key whose keyset
 * must in turn be encrypted by an Android Keystore master key. tokenStore gives Hilt a
 * LazyTokenStore wrapping a block that calls keystoreAead. keystoreAead registers AEAD, removes
 * the old keyset preferences, and then loads or creates the keyset. It then asks wrappedByKeystore
 * to read the stored keyset back and prove that it decrypts with the Keystore key. Only after that
 * check passes is the session DataStore created over the resulting Aead.
 */
package fit.phynix.app.di

import android.content.Context
import com.google.crypto.tink.Aead
import com.google.crypto.tink.KeyTemplates
import com.google.crypto.tink.RegistryConfiguration
import com.google.crypto.tink.TinkProtoKeysetFormat
import com.google.crypto.tink.aead.AeadConfig
import com.google.crypto.tink.integration.android.AndroidKeysetManager
import com.google.crypto.tink.integration.android.AndroidKeystoreKmsClient
import com.google.crypto.tink.subtle.Hex
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import fit.phynix.app.data.auth.DataStoreTokenStore
import fit.phynix.app.data.auth.KeystoreUnavailableException
import fit.phynix.app.data.auth.LazyTokenStore
import fit.phynix.app.data.auth.TokenStore
import fit.phynix.app.data.auth.createSessionDataStore
import java.io.File
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Provides the encrypted DataStore token store. The keyset must be wrapped by a Keystore
 *  master key; otherwise it is deleted and [KeystoreUnavailableException] is thrown. */
@Module
@InstallIn(SingletonComponent::class)
object DataStoreModule {

    /**
     * Used as both the preferences file name and the key inside it; wrappedByKeystore reads the
     * keyset back under this same pair.
     */
    private const val KEYSET_PREFS = "phynix_session_keyset_v2"
    /**
     * Alias of the Keystore key that encrypts the keyset; keystoreAead and wrappedByKeystore must
     * name the same URI or the check fails.
     */
    private const val MASTER_KEY_URI = "android-keystore://phynix_session_master_key"
    private const val LEGACY_KEYSET_PREFS = "phynix_session_keyset"

    private fun keystoreAead(context: Context): Aead {
        // Must come before building the manager and calling getPrimitive, which rely on the AEAD
        // key types being registered.
        AeadConfig.register()
        // Remove the legacy keyset container.
        context.deleteSharedPreferences(LEGACY_KEYSET_PREFS)
        // Loads the keyset stored under KEYSET_PREFS, or generates a new AES256_GCM keyset if none
        // exists, wrapping it with the master key.
        val manager = AndroidKeysetManager.Builder()
            .withSharedPref(context, KEYSET_PREFS, KEYSET_PREFS)
            .withKeyTemplate(KeyTemplates.get("AES256_GCM"))
            .withMasterKeyUri(MASTER_KEY_URI)
            .build()
        // Tink silently falls back to a plaintext keyset inside SharedPreferences when the
        // Keystore master-key wrap fails, which is not accepted here.
        if (!manager.isUsingKeystore || !wrappedByKeystore(context)) {
            // Removing the keyset leaves no unwrapped copy on disk, so the next attempt starts
            // from an empty preferences file.
            context.deleteSharedPreferences(KEYSET_PREFS)
            throw KeystoreUnavailableException()
        }
        // RegistryConfiguration.get() resolves the Aead primitive from what AeadConfig.register
        // put in the registry above.
        return manager.keysetHandle.getPrimitive(RegistryConfiguration.get(), Aead::class.java)
    }

    /**
     * Returns true only when a stored keyset exists and parses as encrypted under the Keystore
     * key; any exception from Hex decoding, the KMS client or parsing becomes false.
     */
    private fun wrappedByKeystore(context: Context): Boolean {
        return runCatching {
            // A missing entry returns false from the whole function at once, without attempting a
            // parse.
            val encoded = context.getSharedPreferences(KEYSET_PREFS, Context.MODE_PRIVATE)
                .getString(KEYSET_PREFS, null) ?: return false
            // The parsed keyset is discarded; only whether decryption succeeds with empty
            // associated data matters.
            TinkProtoKeysetFormat.parseEncryptedKeyset(
                Hex.decode(encoded),
                AndroidKeystoreKmsClient().getAead(MASTER_KEY_URI),
                ByteArray(0),
            )
        }.isSuccess
    }

    /**
     * Singleton, so every injection of TokenStore shares one LazyTokenStore.
     */
    @Provides
    @Singleton
    fun tokenStore(@ApplicationContext context: Context): TokenStore = LazyTokenStore {
        // Backed by filesDir/datastore/session.tink, encrypted with the Aead that has just passed
        // the Keystore check.
        val dataStore = createSessionDataStore(
            aead = keystoreAead(context),
            // Process-scoped: the session store lives for the whole app process.
            scope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
        ) { File(context.filesDir, "datastore/session.tink") }
        DataStoreTokenStore(dataStore)
    }
}
