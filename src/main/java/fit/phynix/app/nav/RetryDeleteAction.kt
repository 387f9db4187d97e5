/*
 * Passes the id unchanged to JournalViewModel.retryDelete, adapting it to a (String) -> Unit
 * callback.
 */
package fit.phynix.app.nav

import fit.phynix.app.feature.journal.JournalViewModel

internal class RetryDeleteAction(private val viewModel: JournalViewModel) : (String) -> Unit {
    override fun invoke(id: String) {
        viewModel.retryDelete(id)
    }
}
