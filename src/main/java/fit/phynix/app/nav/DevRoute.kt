package fit.phynix.app.nav

import kotlinx.serialization.Serializable

/** The dev screen, opened from the Settings build line. */
@Serializable
data object DevRoute
