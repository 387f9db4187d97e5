/*
 * Adapts SettingsViewModel.setUnit into a callback that takes the unit string and forwards it
 * unchanged.
 */
package fit.phynix.app.nav

import fit.phynix.app.feature.settings.SettingsViewModel

class SettingsSetUnitRef(private val viewModel: SettingsViewModel) : (String) -> Unit {
    override fun invoke(unit: String) {
        viewModel.setUnit(unit)
    }
}
