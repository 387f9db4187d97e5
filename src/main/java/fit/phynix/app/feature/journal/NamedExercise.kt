package fit.phynix.app.feature.journal

import fit.phynix.app.core.ExerciseUi

/** An exercise paired with its name. */
data class NamedExercise(val name: String, val ex: ExerciseUi)
