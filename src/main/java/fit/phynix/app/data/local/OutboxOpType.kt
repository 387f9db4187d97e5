package fit.phynix.app.data.local

/**
 * Operation kinds for outbox entries: workouts have upsert and delete, profiles only update.
 */
enum class OutboxOpType {
    /** Create or update a workout. */
    WORKOUT_UPSERT,

    /** Delete a workout. */
    WORKOUT_DELETE,

    /** Profile update. */
    PROFILE_UPDATE,
}
