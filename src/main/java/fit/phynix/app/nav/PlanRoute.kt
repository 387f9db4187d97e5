/*
 * A serializable singleton without properties, so its encoded form holds no values.
 */
package fit.phynix.app.nav

import kotlinx.serialization.Serializable

@Serializable
data object PlanRoute
