package fit.phynix.app.data.sync

/**
 * Seam over the sync entry point so callers depend on an interface rather than
 * the concrete engine.
 */
interface SyncGateway {
    /**
     * Suspending, so it must be called from a coroutine.
     */
    suspend fun syncNow(): Boolean
}
