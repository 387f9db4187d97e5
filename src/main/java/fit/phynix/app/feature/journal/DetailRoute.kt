/*
 * Serializable value holding one workout identifier.
 */
package fit.phynix.app.feature.journal

import kotlinx.serialization.Serializable

/**
 * Lets kotlinx.serialization encode and decode this class.
 */
@Serializable
data class DetailRoute(val workoutId: String)
