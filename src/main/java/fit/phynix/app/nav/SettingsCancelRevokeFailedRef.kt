/*
 * Adapts SettingsViewModel.cancelRevokeFailed into a no-argument callback that forwards each call.
 */
package fit.phynix.app.nav

import fit.phynix.app.feature.settings.SettingsViewModel

class SettingsCancelRevokeFailedRef(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() = viewModel.cancelRevokeFailed()
}
