/*
 * Adapts JournalViewModel.dismissNote into a callback that takes the note id and passes it on.
 */
package fit.phynix.app.nav

import fit.phynix.app.feature.journal.JournalViewModel

class JournalDismissNoteRef(private val viewModel: JournalViewModel) : (String) -> Unit {
    override fun invoke(noteId: String) = viewModel.dismissNote(noteId)
}
