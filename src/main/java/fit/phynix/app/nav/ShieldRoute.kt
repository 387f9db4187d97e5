/*
 * A serializable, field-free data object; data object supplies equality and its toString.
 */
package fit.phynix.app.nav

import kotlinx.serialization.Serializable

@Serializable
data object ShieldRoute
