/*
 * Pairs a name with a set count and a custom flag.
 */
package fit.phynix.app.feature.workout

data class SummaryLine(val name: String, val sets: Int, val custom: Boolean)
