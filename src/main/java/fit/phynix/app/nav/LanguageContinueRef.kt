/*
 * Adapts AppGateViewModel.languageContinue into a no-argument callback. AppGateViewModel resolves
 * from this package without an import.
 */
package fit.phynix.app.nav

class LanguageContinueRef(private val viewModel: AppGateViewModel) : () -> Unit {
    override fun invoke() = viewModel.languageContinue()
}
