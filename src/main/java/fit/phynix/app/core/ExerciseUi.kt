/*
 * One exercise and its sets, given a fresh random UUID id unless one is passed.
 */
package fit.phynix.app.core

data class ExerciseUi(
    val id: String = java.util.UUID.randomUUID().toString(),
    val catalogId: String?,
    val customName: String?,
    val timeBased: Boolean,
    val sets: List<SetUi>,
)
