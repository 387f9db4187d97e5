/*
 * Forwards the notes text unchanged to ActiveWorkoutViewModel.notes through a (String) -> Unit
 * callback.
 */
package fit.phynix.app.nav

import fit.phynix.app.feature.workout.ActiveWorkoutViewModel

internal class NotesAction(private val viewModel: ActiveWorkoutViewModel) : (String) -> Unit {
    override fun invoke(notes: String) {
        viewModel.notes(notes)
    }
}
