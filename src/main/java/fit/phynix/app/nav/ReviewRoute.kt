/*
 * A serializable data object carrying no state, so it encodes with no fields.
 */
package fit.phynix.app.nav

import kotlinx.serialization.Serializable

@Serializable
data object ReviewRoute
