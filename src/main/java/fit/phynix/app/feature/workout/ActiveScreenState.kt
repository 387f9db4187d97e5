package fit.phynix.app.feature.workout

import fit.phynix.app.core.ActiveUi

/** Immutable view-state snapshot the active-workout screen renders from. */
data class ActiveScreenState(
    val ui: ActiveUi,
    val elapsedMs: Long,
    val restRemainingMs: Long?,
    val overlay: Overlay = Overlay.None,
    val finishEnabled: Boolean,
    val lang: String = "en",
)
