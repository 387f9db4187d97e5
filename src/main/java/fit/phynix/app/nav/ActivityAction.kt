/*
 * Wraps ActiveWorkoutViewModel.activity as a (String) -> Unit callback, passing the id through
 * unchanged.
 */
package fit.phynix.app.nav

import fit.phynix.app.feature.workout.ActiveWorkoutViewModel

internal class ActivityAction(private val viewModel: ActiveWorkoutViewModel) : (String) -> Unit {
    override fun invoke(id: String) {
        viewModel.activity(id)
    }
}
