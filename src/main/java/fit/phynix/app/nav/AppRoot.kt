package fit.phynix.app.nav

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import fit.phynix.app.R
import fit.phynix.app.core.AppLocales
import fit.phynix.app.feature.auth.RegisterScreen
import fit.phynix.app.feature.settings.LanguageScreen
import fit.phynix.app.feature.settings.NameViewModel
import fit.phynix.app.ui.theme.ParchmentBackground
import fit.phynix.app.ui.theme.PhynixTheme

/** Composition root. Shows the full-bleed Parchment layer, then routes on [AppGateViewModel.gate]. */
@Composable
fun AppRoot() {
    val model: AppGateViewModel = hiltViewModel()
    // Collection pauses while the lifecycle is below STARTED, so gate changes made in the
    // background are picked up on return.
    val gate by model.gate.collectAsStateWithLifecycle()

    PhynixTheme {
        ParchmentBackground {
            when (gate) {
                // Empty screen while the gate is still being resolved.
                Gate.Loading -> Box(Modifier.fillMaxSize())
                Gate.Language -> LanguageScreen(
                    strings = AppLocales.current(),
                    onLanguageSelected = AppLocales::set,
                    onContinue = model::onLanguagePicked,
                )
                // signInVisit is collected only while this branch is composed; other gates never
                // subscribe to it.
                Gate.SignIn -> AuthFlow(signInVisit = model.signInVisit.collectAsStateWithLifecycle().value)
                Gate.Register -> {
                    // hiltViewModel ties this model to the enclosing ViewModelStoreOwner, not to
                    // this branch, so typed name state can outlive a gate change.
                    val nameModel: NameViewModel = hiltViewModel()
                    val name by nameModel.name.collectAsStateWithLifecycle()
                    val error by nameModel.error.collectAsStateWithLifecycle()
                    // The remembered callbacks keep the same instances across recompositions while
                    // nameModel is unchanged.
                    RegisterScreen(
                        title = stringResource(R.string.register_title),
                        body = stringResource(R.string.register_body),
                        cta = stringResource(R.string.register_cta),
                        name = name,
                        error = error,
                        onNameChange = remember(nameModel) { nameModel::setName },
                        onSubmit = remember(nameModel) { { nameModel.submit {} } },
                    )
                }
                Gate.Main -> MainNav()
            }
        }
    }
}
