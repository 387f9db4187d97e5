/*
 * Adapts JournalViewModel.syncNow into a no-argument callback that forwards each call.
 */
package fit.phynix.app.nav

import fit.phynix.app.feature.journal.JournalViewModel

class JournalSyncNowRef(private val viewModel: JournalViewModel) : () -> Unit {
    override fun invoke() = viewModel.syncNow()
}
