/*
 * Adapts WeeklyTargetViewModel.setChoice into a callback that takes a StartChoice and passes it to
 * the view model as given.
 */
package fit.phynix.app.nav

import fit.phynix.app.core.StartChoice
import fit.phynix.app.feature.settings.WeeklyTargetViewModel

class WeeklyTargetSetChoiceRef(private val viewModel: WeeklyTargetViewModel) : (StartChoice) -> Unit {
    override fun invoke(choice: StartChoice) = viewModel.setChoice(choice)
}
