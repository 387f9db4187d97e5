package fit.phynix.app.data.auth

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.emitAll

/**
 * A [TokenStore] that defers constructing its backing store to the first use rather than eagerly.
 * A failure to create it is remembered: [token] emits null, [clear] does nothing and [save]
 * throws [KeystoreUnavailableException] instead of the creation error escaping.
 */
class LazyTokenStore(private val create: () -> TokenStore) : TokenStore {
    /**
     * lazy runs create at most once, and runCatching keeps a thrown error as a failed Result, so a
     * failed creation is never retried.
     */
    private val delegate = lazy { runCatching { create() } }

    override val token: Flow<String?> = flow {
        // The backing store is first built when a collector starts, not when this object is
        // constructed.
        val store = delegate.value.getOrNull()
        if (store == null) emit(null) else emitAll(store.token)
    }

    override suspend fun isAvailable(): Boolean = delegate.value.isSuccess

    @Throws(KeystoreUnavailableException::class)
    override suspend fun save(token: String, expiresAt: String?) {
        delegate.value.getOrElse { throw KeystoreUnavailableException(it) }.save(token, expiresAt)
    }

    override suspend fun clear() {
        delegate.value.getOrNull()?.clear()
    }
}
