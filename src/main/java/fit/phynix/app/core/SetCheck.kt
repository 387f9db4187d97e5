/*
 * Parsed set values with per-field error flags; ok means none is raised.
 */
package fit.phynix.app.core

data class SetCheck(
    val reps: Int?,
    val weightX100: Long?,
    val durationSec: Int?,
    val repsError: Boolean,
    val weightError: Boolean,
    val timeError: Boolean,
) {
    val ok get() = !repsError && !weightError && !timeError
}
