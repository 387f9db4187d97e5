/*
 * A serializable singleton carrying no arguments, so one instance serves every use.
 */
package fit.phynix.app.nav

import kotlinx.serialization.Serializable

@Serializable
data object JournalRoute
