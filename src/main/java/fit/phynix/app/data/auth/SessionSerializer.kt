/*
 * Converts session data to and from UTF-8 JSON bytes for a DataStore. A malformed read becomes a
 * CorruptionException, which hands control to the store's corruption handler.
 */
package fit.phynix.app.data.auth

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import java.io.InputStream
import java.io.OutputStream
import kotlin.io.readBytes
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

internal object SessionSerializer : Serializer<SessionData> {
    /**
     * DataStore uses this when no file exists yet; both fields are null.
     */
    override val defaultValue: SessionData = SessionData()

    override suspend fun readFrom(input: InputStream): SessionData =
        try {
            Json.decodeFromString(SessionData.serializer(), input.readBytes().decodeToString())
        } catch (e: SerializationException) {
            // Only JSON decoding errors are wrapped here.
            throw CorruptionException("Unreadable session data", e)
        }

    override suspend fun writeTo(t: SessionData, output: OutputStream) {
        output.write(Json.encodeToString(SessionData.serializer(), t).encodeToByteArray())
    }
}
