/*
 * A serializable data object with no fields, compared by type alone.
 */
package fit.phynix.app.nav

import kotlinx.serialization.Serializable

@Serializable
data object LanguageRoute
