package fit.phynix.app.data.sync

/**
 * "Fully synced" requires a completed run ([SyncOutcome.Done]) and no unsent ops left.
 */
fun fullySynced(outcome: SyncOutcome, unsent: Int): Boolean =
    outcome == SyncOutcome.Done && unsent == 0
