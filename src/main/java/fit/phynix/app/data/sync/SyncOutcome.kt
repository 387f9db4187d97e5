package fit.phynix.app.data.sync

/**
 * Only Done can satisfy fullySynced. Retry and SessionExpired never do.
 */
enum class SyncOutcome {
    /** The sync run completed. */
    Done,

    /** The sync should be retried later. */
    Retry,

    /** The stored session is no longer valid. */
    SessionExpired,
}
