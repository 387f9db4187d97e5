/*
 * A serializable value holding two Int fields, from and to, encoded together.
 */
package fit.phynix.app.nav

import kotlinx.serialization.Serializable

@Serializable
data class LevelReachedRoute(val from: Int, val to: Int)
