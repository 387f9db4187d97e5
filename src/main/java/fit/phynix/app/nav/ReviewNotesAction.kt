/*
 * Forwards notes to ReviewViewModel.notes, not ActiveWorkoutViewModel, as a (String) -> Unit
 * callback.
 */
package fit.phynix.app.nav

import fit.phynix.app.feature.workout.ReviewViewModel

internal class ReviewNotesAction(private val viewModel: ReviewViewModel) : (String) -> Unit {
    override fun invoke(notes: String) {
        viewModel.notes(notes)
    }
}
