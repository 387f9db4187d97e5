/*
 * Adapts NameViewModel.onName into a one-String callback, passing the name through unchanged.
 */
package fit.phynix.app.nav

import fit.phynix.app.feature.settings.NameViewModel

class EditNameOnNameRef(private val viewModel: NameViewModel) : (String) -> Unit {
    override fun invoke(name: String) = viewModel.onName(name)
}
