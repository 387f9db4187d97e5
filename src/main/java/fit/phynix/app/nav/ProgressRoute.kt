/*
 * A serializable, argument-free data object; all references share this one instance.
 */
package fit.phynix.app.nav

import kotlinx.serialization.Serializable

@Serializable
data object ProgressRoute
