package fit.phynix.app.nav

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import fit.phynix.app.feature.auth.AuthStep
import fit.phynix.app.feature.auth.AuthViewModel
import fit.phynix.app.feature.auth.CodeScreen
import fit.phynix.app.feature.auth.SignInScreen
import fit.phynix.app.feature.auth.SwitchAccountSheet

// The authentication flow: chooses between the sign-in step, the code step and the
// account-switch sheet according to the view model's state.
@Composable
private fun AuthFlow(visit: Int) {
    // The view model outlives recomposition, so only a changed visit value, not a redraw, starts
    // its flow over.
    val vm = hiltViewModel<AuthViewModel>()
    // Each new visit value starts a new visit in the view model.
    LaunchedEffect(visit) { vm.startVisit(visit) }
    // Collection pauses while the lifecycle is below STARTED and picks up the latest state on
    // return.
    val ui by vm.state.collectAsStateWithLifecycle()
    // Every step other than Email falls through to the code branch.
    if (ui.step == AuthStep.Email) {
        SignInScreen(ui = ui, onEmailChange = vm::onEmail, onSendCode = vm::sendCode)
    } else {
        // While the code is entered, the system BACK returns to the email step.
        BackHandler(enabled = true, onBack = vm::changeEmail)
        // Resend reuses sendCode, the same call as the email step.
        CodeScreen(
            ui = ui,
            onCodeChange = vm::onCode,
            onVerify = vm::verify,
            onResend = vm::sendCode,
            onChangeEmail = vm::changeEmail,
        )
        // The account-switch sheet is shown over the code screen while the state holds a
        // switch block.
        ui.switchBlock?.let { block ->
            SwitchAccountSheet(
                block = block,
                onOriginalMfa = vm::signInAsOriginal,
                onCancel = vm::cancelSwitch,
                onConfirm = vm::confirmSwitch,
            )
        }
    }
}
