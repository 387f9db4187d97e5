/*
 * A no-argument callback that calls ActiveWorkoutViewModel.pauseResume each time it is invoked.
 */
package fit.phynix.app.nav

import fit.phynix.app.feature.workout.ActiveWorkoutViewModel

internal class PauseResumeAction(private val viewModel: ActiveWorkoutViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.pauseResume()
    }
}
