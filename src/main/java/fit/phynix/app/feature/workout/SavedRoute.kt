package fit.phynix.app.feature.workout

import kotlinx.serialization.Serializable

/** Saved destination, keyed by workoutId. */
@Serializable data class SavedRoute(val workoutId: String)
