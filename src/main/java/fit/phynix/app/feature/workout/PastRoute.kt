/*
 * A singleton, argument-free route value that kotlinx.serialization can encode and decode.
 */
package fit.phynix.app.feature.workout

import kotlinx.serialization.Serializable

@Serializable
data object PastRoute
