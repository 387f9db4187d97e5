/*
 * A serializable route value carrying only a workout id; two routes are equal when their ids
 * match.
 */
package fit.phynix.app.feature.workout

import kotlinx.serialization.Serializable

@Serializable
data class ReceiptRoute(val workoutId: String)
