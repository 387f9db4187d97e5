package fit.phynix.app.feature.journal

/** A level change (from → to). */
data class LevelUp(val from: Int, val to: Int)
