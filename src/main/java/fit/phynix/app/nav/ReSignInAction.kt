/*
 * A no-argument callback that calls JournalViewModel.reSignIn each time it is invoked.
 */
package fit.phynix.app.nav

import fit.phynix.app.feature.journal.JournalViewModel

internal class ReSignInAction(private val viewModel: JournalViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.reSignIn()
    }
}
