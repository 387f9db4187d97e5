package fit.phynix.app.data.sync

/** Requests a sync run. */
interface SyncTrigger {
    fun requestSync()

    /** No-op trigger. */
    object None : SyncTrigger {
        override fun requestSync() {}
    }
}
