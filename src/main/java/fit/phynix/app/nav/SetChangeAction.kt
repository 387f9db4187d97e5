package fit.phynix.app.nav

import fit.phynix.app.core.SetUi
import fit.phynix.app.feature.workout.ActiveWorkoutViewModel

/**
 * Passes the exercise id and the edited SetUi, in that order, to viewModel.setChange.
 */
internal class SetChangeAction(private val viewModel: ActiveWorkoutViewModel) : (String, SetUi) -> Unit {
    override fun invoke(exerciseId: String, set: SetUi) {
        viewModel.setChange(exerciseId, set)
    }
}
