package fit.phynix.app.data

/**
 * A set as held while editing. [weightX100] is the weight multiplied by 100.
 */
data class SetDraft(
    val id: String,
    val reps: Int?,
    val weightX100: Long?,
    val weightUnit: String?,
    val durationSec: Int?,
)
