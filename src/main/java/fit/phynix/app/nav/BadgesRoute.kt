/*
 * A serializable singleton with no properties, so it encodes without fields.
 */
package fit.phynix.app.nav

import kotlinx.serialization.Serializable

@Serializable
data object BadgesRoute
