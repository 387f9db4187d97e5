/*
 * Adapts WeeklyTargetViewModel.setTarget into a callback that takes a nullable Int. A null target
 * is forwarded too.
 */
package fit.phynix.app.nav

import fit.phynix.app.feature.settings.WeeklyTargetViewModel

class WeeklyTargetSetTargetRef(private val viewModel: WeeklyTargetViewModel) : (Int?) -> Unit {
    override fun invoke(target: Int?) = viewModel.setTarget(target)
}
