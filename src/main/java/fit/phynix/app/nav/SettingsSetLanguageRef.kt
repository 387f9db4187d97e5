/*
 * Adapts SettingsViewModel.setLanguage into a callback that takes the language string and forwards
 * it unchanged.
 */
package fit.phynix.app.nav

import fit.phynix.app.feature.settings.SettingsViewModel

class SettingsSetLanguageRef(private val viewModel: SettingsViewModel) : (String) -> Unit {
    override fun invoke(language: String) = viewModel.setLanguage(language)
}
