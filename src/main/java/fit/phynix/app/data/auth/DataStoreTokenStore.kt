/*
 * Keeps the session token and optional expiry in a DataStore; the token flow re-emits whenever
 * save or clear replaces the stored record.
 */
package fit.phynix.app.data.auth

import androidx.datastore.core.DataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** DataStore-backed [TokenStore]. */
class DataStoreTokenStore(private val store: DataStore<SessionData>) : TokenStore {
    override val token: Flow<String?> = store.data.map { it.token }
    override suspend fun save(token: String, expiresAt: String?) {
        // The whole record is replaced, so a null expiresAt erases any earlier expiry.
        store.updateData { SessionData(token = token, expiresAt = expiresAt) }
    }
    override suspend fun clear() {
        store.updateData { SessionData() }
    }
}
