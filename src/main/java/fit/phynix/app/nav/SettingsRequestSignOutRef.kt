/*
 * Adapts SettingsViewModel.requestSignOut into a no-argument callback that forwards each call.
 */
package fit.phynix.app.nav

import fit.phynix.app.feature.settings.SettingsViewModel

class SettingsRequestSignOutRef(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() = viewModel.requestSignOut()
}
