/*
 * Calls ActiveWorkoutViewModel.restSkip whenever this no-argument callback is invoked, holding no
 * state itself.
 */
package fit.phynix.app.nav

import fit.phynix.app.feature.workout.ActiveWorkoutViewModel

internal class RestSkipAction(private val viewModel: ActiveWorkoutViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.restSkip()
    }
}
