package fit.phynix.app.data

/** Outcome of an edit. */
sealed interface EditResult {
    /** The edit was saved in place. */
    data object Saved : EditResult

    /** The base had changed, so the edit was saved as a new workout [id]. */
    data class SavedAsCopy(val id: String) : EditResult
}
