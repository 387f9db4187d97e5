package fit.phynix.app.data.sync

/**
 * Progress of a restore: how many items were restored, the total if known,
 * and whether the restore failed.
 */
data class RestoreProgress(val restored: Int, val total: Int?, val failed: Boolean = false)
