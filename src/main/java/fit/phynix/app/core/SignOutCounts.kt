package fit.phynix.app.core

/** Item counts reported at sign-out; [total] is their sum. */
data class SignOutCounts(val workouts: Int, val drafts: Int, val profileChanges: Int) {
    /**
     * Computed on each read, so it always matches the three fields.
     */
    val total: Int get() = workouts + drafts + profileChanges
}
