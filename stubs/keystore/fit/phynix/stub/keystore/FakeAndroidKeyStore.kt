/*
 * Stands in for the device's Android Keystore ("AndroidKeyStore" JCA provider), which Robolectric and a plain
 * JVM lack. It holds AES keys in memory, for the members Tink's AndroidKeystoreKmsClient and
 * AndroidKeystoreAesGcm use: KeyStore (load, containsAlias, getKey, deleteEntry, aliases) and an AES
 * KeyGenerator that takes a KeyGenParameterSpec and stores the key under its alias. The keys are plain
 * SecretKeySpecs, so AES/GCM runs in the JDK's own Cipher. The host side installs it (tests, the start run),
 * never the app.
 */
package fit.phynix.stub.keystore

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

object FakeAndroidKeyStore {
    const val NAME = "AndroidKeyStore"

    /** Keys by alias, for the whole process. */
    internal val keys = ConcurrentHashMap<String, SecretKey>()

    /** Registers the provider once; later calls do nothing. */
    @Synchronized
    fun install() {
        if (Security.getProvider(NAME) == null) Security.addProvider(FakeProvider())
    }
}

private class FakeProvider : Provider(FakeAndroidKeyStore.NAME, "1.0", "In-memory stand-in for the Android Keystore") {
    init {
        put("KeyStore.${FakeAndroidKeyStore.NAME}", FakeKeyStoreSpi::class.java.name)
        put("KeyGenerator.AES", FakeAesKeyGeneratorSpi::class.java.name)
    }
}

class FakeKeyStoreSpi : KeyStoreSpi() {
    private val keys get() = FakeAndroidKeyStore.keys

    override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
    override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
    override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
    override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
    override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
    override fun engineSize() = keys.size
    override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
    override fun engineIsCertificateEntry(alias: String) = false
    override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
    override fun engineGetCertificate(alias: String): Certificate? = null
    override fun engineGetCertificateAlias(cert: Certificate): String? = null
    override fun engineGetCreationDate(alias: String): Date? = if (keys.containsKey(alias)) Date() else null
    override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
        keys[alias] = key as SecretKey
    }
    override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
    override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
}

class FakeAesKeyGeneratorSpi : KeyGeneratorSpi() {
    private var alias: String? = null
    private var bits = 256
    private var random = SecureRandom()

    /** Takes android.security.keystore.KeyGenParameterSpec; read by reflection, since each Robolectric sandbox
     *  loads its own copy of that class while the provider is registered once per process. */
    override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
        alias = params.javaClass.getMethod("getKeystoreAlias").invoke(params) as String
        bits = (params.javaClass.getMethod("getKeySize").invoke(params) as Int).takeIf { it > 0 } ?: 256
        random?.let { this.random = it }
    }

    override fun engineInit(random: SecureRandom?) = throw UnsupportedOperationException("needs a KeyGenParameterSpec")
    override fun engineInit(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException("needs a KeyGenParameterSpec")

    override fun engineGenerateKey(): SecretKey {
        val key = SecretKeySpec(ByteArray(bits / 8).also(random::nextBytes), "AES")
        FakeAndroidKeyStore.keys[alias ?: error("not initialised")] = key
        return key
    }
}
