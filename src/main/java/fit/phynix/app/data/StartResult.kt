package fit.phynix.app.data

import fit.phynix.app.core.ActiveUi

/**
 * Result of starting a session. `Existing`: a session was already active, so no second one was
 * created. `Created`: a new session.
 */
sealed interface StartResult {
    /**
     * Both cases carry an [ActiveUi], so callers can show either the same way.
     */
    data class Existing(val ui: ActiveUi) : StartResult
    data class Created(val ui: ActiveUi) : StartResult
}
