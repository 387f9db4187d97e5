/*
 * Passes the ExerciseUi and SetUi, in that order, to ActiveWorkoutViewModel.toggle, adapting it to
 * an (ExerciseUi, SetUi) -> Unit callback.
 */
package fit.phynix.app.nav

import fit.phynix.app.core.ExerciseUi
import fit.phynix.app.core.SetUi
import fit.phynix.app.feature.workout.ActiveWorkoutViewModel

internal class ToggleAction(private val viewModel: ActiveWorkoutViewModel) : (ExerciseUi, SetUi) -> Unit {
    override fun invoke(exercise: ExerciseUi, set: SetUi) {
        viewModel.toggle(exercise, set)
    }
}
