/*
 * Adapts DetailViewModel.dismissNote into a no-argument callback that forwards each call.
 */
package fit.phynix.app.nav

import fit.phynix.app.feature.journal.DetailViewModel

class DetailDismissNoteRef(private val viewModel: DetailViewModel) : () -> Unit {
    override fun invoke() = viewModel.dismissNote()
}
