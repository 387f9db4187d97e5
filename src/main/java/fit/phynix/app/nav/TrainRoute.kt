/*
 * A serializable singleton with no arguments, declared with its annotation on one line.
 */
package fit.phynix.app.nav

import kotlinx.serialization.Serializable

@Serializable data object TrainRoute
