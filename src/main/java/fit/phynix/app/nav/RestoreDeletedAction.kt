/*
 * Passes the id unchanged to JournalViewModel.restoreDeleted, adapting it to a (String) -> Unit
 * callback.
 */
package fit.phynix.app.nav

import fit.phynix.app.feature.journal.JournalViewModel

internal class RestoreDeletedAction(private val viewModel: JournalViewModel) : (String) -> Unit {
    override fun invoke(id: String) {
        viewModel.restoreDeleted(id)
    }
}
