package fit.phynix.app.nav

import fit.phynix.app.feature.workout.ReviewViewModel

/**
 * Passes the minutes value unchanged to ReviewViewModel.start; it is not range-checked here.
 */
internal class ReviewStartAction(private val viewModel: ReviewViewModel) : (Int) -> Unit {
    override fun invoke(minutes: Int) {
        viewModel.start(minutes)
    }
}
