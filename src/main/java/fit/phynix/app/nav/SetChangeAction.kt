package fit.phynix.app.nav

import fit.phynix.app.core.SetUi
import fit.phynix.app.feature.workout.ActiveWorkoutViewModel

/**
 * Passes the set id and the edited SetUi, in that order, to viewModel.setChange.
 */
internal class SetChangeAction(private val viewModel: ActiveWorkoutViewModel) : (String, SetUi) -> Unit {
    override fun invoke(setId: String, set: SetUi) {
        viewModel.setChange(setId, set)
    }
}
