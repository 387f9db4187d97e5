/*
 * Stands in for androidx.datastore:datastore-tink's AeadSerializer, which the registry does not serve: the
 * members the app calls. It encrypts what the wrapped serializer writes with the Tink Aead and the associated
 * data, and decrypts it on read.
 */
package androidx.datastore.tink

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.google.crypto.tink.Aead
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.security.GeneralSecurityException

class AeadSerializer<T>(
    private val aead: Aead,
    private val wrappedSerializer: Serializer<T>,
    private val associatedData: ByteArray,
) : Serializer<T> {
    override val defaultValue: T get() = wrappedSerializer.defaultValue

    override suspend fun readFrom(input: InputStream): T {
        val plain = try {
            aead.decrypt(input.readBytes(), associatedData)
        } catch (e: GeneralSecurityException) {
            throw CorruptionException("Cannot decrypt the data", e)
        }
        return wrappedSerializer.readFrom(plain.inputStream())
    }

    override suspend fun writeTo(t: T, output: OutputStream) {
        val plain = ByteArrayOutputStream().also { wrappedSerializer.writeTo(t, it) }.toByteArray()
        output.write(aead.encrypt(plain, associatedData))
    }
}
