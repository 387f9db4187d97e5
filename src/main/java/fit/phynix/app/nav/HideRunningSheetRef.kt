/*
 * Adapts TrainViewModel.hideRunningSheet into a no-argument callback that forwards each call.
 */
package fit.phynix.app.nav

import fit.phynix.app.feature.train.TrainViewModel

class HideRunningSheetRef(private val viewModel: TrainViewModel) : () -> Unit {
    override fun invoke() = viewModel.hideRunningSheet()
}
