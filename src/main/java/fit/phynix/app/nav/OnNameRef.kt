/*
 * Adapts NameViewModel.onName into a one-String callback, forwarding the name as given.
 */
package fit.phynix.app.nav

import fit.phynix.app.feature.settings.NameViewModel

class OnNameRef(private val viewModel: NameViewModel) : (String) -> Unit {
    override fun invoke(name: String) = viewModel.onName(name)
}
