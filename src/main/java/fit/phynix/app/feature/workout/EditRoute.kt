package fit.phynix.app.feature.workout

import kotlinx.serialization.Serializable

/** Navigation destination for editing the saved workout identified by [workoutId]. */
@Serializable data class EditRoute(val workoutId: String)
