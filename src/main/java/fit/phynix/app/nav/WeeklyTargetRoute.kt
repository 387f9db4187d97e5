package fit.phynix.app.nav

import kotlinx.serialization.Serializable

/** Navigation route for the weekly target. */
@Serializable
object WeeklyTargetRoute
