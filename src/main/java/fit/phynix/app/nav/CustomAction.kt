/*
 * Exposes ActiveWorkoutViewModel.custom as a (String) -> Unit callback, forwarding the name as
 * given.
 */
package fit.phynix.app.nav

import fit.phynix.app.feature.workout.ActiveWorkoutViewModel

internal class CustomAction(private val viewModel: ActiveWorkoutViewModel) : (String) -> Unit {
    override fun invoke(name: String) {
        viewModel.custom(name)
    }
}
