/*
 * Adapts ActiveWorkoutViewModel.addSet to a (String) -> Unit callback, and the exercise id is
 * forwarded unchanged.
 */
package fit.phynix.app.nav

import fit.phynix.app.feature.workout.ActiveWorkoutViewModel

internal class AddSetAction(private val viewModel: ActiveWorkoutViewModel) : (String) -> Unit {
    override fun invoke(exerciseId: String) {
        viewModel.addSet(exerciseId)
    }
}
