package fit.phynix.app.data.sync

/** Planning decision for a new client write. */
sealed interface Plan {
    /** Replace the prior unsent upsert. */
    data class Coalesce(val replaceOpId: String, val baseRev: Int) : Plan
    /** Create-then-delete before any send: drop the unsent create. */
    data class DropCreate(val opId: String) : Plan
    /** Anything else: queue a separate op. */
    data class Queue(val baseRev: Int) : Plan
}
