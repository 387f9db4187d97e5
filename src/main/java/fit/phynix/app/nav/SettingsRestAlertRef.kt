/*
 * Adapts SettingsViewModel.setRestAlert into a callback that takes a Boolean flag and forwards it
 * as given.
 */
package fit.phynix.app.nav

import fit.phynix.app.feature.settings.SettingsViewModel

class SettingsRestAlertRef(private val viewModel: SettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.setRestAlert(enabled)
    }
}
