/*
 * Adapts ActiveWorkoutViewModel.removeExercise to a (String) -> Unit callback, forwarding the
 * exercise id unchanged.
 */
package fit.phynix.app.nav

import fit.phynix.app.feature.workout.ActiveWorkoutViewModel

internal class RemoveExerciseAction(private val viewModel: ActiveWorkoutViewModel) : (String) -> Unit {
    override fun invoke(exerciseId: String) {
        viewModel.removeExercise(exerciseId)
    }
}
