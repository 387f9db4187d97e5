package fit.phynix.app.data.auth

import kotlinx.coroutines.flow.Flow

/**
 * Only save is declared to throw when secure storage is unavailable.
 */
interface TokenStore {
    /** The stored session token, or null when signed out (or the secure store is unavailable). */
    val token: Flow<String?>

    /** True when the secure storage is usable. */
    suspend fun isAvailable(): Boolean = true

    /** @throws KeystoreUnavailableException when secure storage cannot be opened. */
    @Throws(KeystoreUnavailableException::class)
    suspend fun save(token: String, expiresAt: String?)

    suspend fun clear()
}
