package fit.phynix.app.data.sync

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.sync.Mutex

/**
 * Process-wide sync mutex, injected so every sync caller shares the same instance.
 */
@Singleton
class SyncLock @Inject constructor() {
    /**
     * Mutex is not reentrant, so locking it again while holding it suspends forever.
     */
    val mutex: Mutex = Mutex()
}
