package fit.phynix.app.data.auth

import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.tink.AeadSerializer
import com.google.crypto.tink.Aead
import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * Bound into every encryption as AEAD associated data, so changing these bytes makes previously
 * written session files fail to decrypt.
 */
private val ASSOCIATED_DATA = "phynix-session-v1".encodeToByteArray()

/** A DataStore for the session data, encrypted with the given Tink [Aead]; a corrupt file is reset to empty. */
fun createSessionDataStore(
    aead: Aead,
    scope: CoroutineScope,
    file: () -> File,
): DataStore<SessionData> =
    DataStoreFactory.create(
        serializer = AeadSerializer(aead, SessionSerializer, ASSOCIATED_DATA),
        corruptionHandler = ReplaceFileCorruptionHandler { SessionData() },
        scope = scope,
        produceFile = file,
    )
