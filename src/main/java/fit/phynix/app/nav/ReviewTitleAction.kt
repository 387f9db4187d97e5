/*
 * Forwards the title text unchanged to ReviewViewModel.title as a (String) -> Unit callback.
 */
package fit.phynix.app.nav

import fit.phynix.app.feature.workout.ReviewViewModel

internal class ReviewTitleAction(private val viewModel: ReviewViewModel) : (String) -> Unit {
    override fun invoke(title: String) {
        viewModel.title(title)
    }
}
