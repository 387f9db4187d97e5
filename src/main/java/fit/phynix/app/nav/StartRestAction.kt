/*
 * Forwards the seconds value unchanged to ActiveWorkoutViewModel.startRest, and it is not
 * range-checked here.
 */
package fit.phynix.app.nav

import fit.phynix.app.feature.workout.ActiveWorkoutViewModel

internal class StartRestAction(private val viewModel: ActiveWorkoutViewModel) : (Int) -> Unit {
    override fun invoke(seconds: Int) {
        viewModel.startRest(seconds)
    }
}
