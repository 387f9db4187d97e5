package fit.phynix.app.nav

import kotlinx.serialization.Serializable

/** Serializable navigation target with a single, stable instance. */
@Serializable
data object ActiveRoute
