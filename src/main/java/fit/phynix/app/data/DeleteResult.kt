package fit.phynix.app.data

/** Outcome of a delete. */
sealed interface DeleteResult {
    /** The delete was applied. */
    data object Changed : DeleteResult

    /** The delete was queued. */
    data object Queued : DeleteResult
}
