package fit.phynix.app.data.local

/**
 * Status of an outbox operation.
 */
enum class OutboxStatus {
    /** Waiting to be pushed. */
    PENDING,

    /** Currently being pushed. */
    IN_FLIGHT,

    /** Conflict state. */
    CONFLICT,

    /** Terminal failure. */
    FAILED,
}
