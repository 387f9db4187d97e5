/*
 * A serializable singleton without parameters, equal only to itself and printing its name.
 */
package fit.phynix.app.nav

import kotlinx.serialization.Serializable

@Serializable
data object SettingsRoute
