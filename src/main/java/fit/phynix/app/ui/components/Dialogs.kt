/*
 * Modal wrappers: a two-choice alert and a sheet anchored to the bottom of the screen. Neither
 * tracks whether it is open. The caller shows one by composing it and closes it by dropping it
 * from composition, usually inside the callbacks passed here. Both fill their surface with
 * Phynix.colors.surface, so they match the cards beneath them.
 */
package fit.phynix.app.ui.components

import android.view.Gravity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import fit.phynix.app.ui.theme.Phynix

/**
 * A two-choice dialog. Dismissing it outside the buttons calls [onClose], which is [onDismiss]
 * unless a caller keeps the two apart.
 */
@Composable
fun ConfirmDialog(
    title: String,
    body: String,
    confirmLabel: String,
    dismissLabel: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    onClose: () -> Unit = onDismiss,
) {
    // onDismissRequest is called for a tap outside the dialog or for Back. It defaults to
    // onDismiss, but a caller that passes its own onClose can leave the choice unanswered rather
    // than treating it as the dismiss button.
    AlertDialog(
        onDismissRequest = onClose,
        title = { Text(title, style = MaterialTheme.typography.headlineSmall, color = Phynix.colors.ink) },
        text = { Text(body, style = MaterialTheme.typography.bodyLarge, color = Phynix.colors.ink) },
        confirmButton = { TextLink(confirmLabel, onConfirm) },
        dismissButton = { TextLink(dismissLabel, onDismiss) },
        containerColor = Phynix.colors.surface,
    )
}

/**
 * A modal sheet at the bottom of the screen; its content stacks 12dp apart. A tap outside it or
 * Back calls [onDismiss].
 */
@Composable
fun PhynixBottomSheet(onDismiss: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // usePlatformDefaultWidth = false lets the sheet span the full screen width. The following
    // line reaches the dialog's window through the DialogWindowProvider that hosts this content
    // and sets its gravity to BOTTOM, which pins the sheet to the lower edge.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        (LocalView.current.parent as DialogWindowProvider).window.setGravity(Gravity.BOTTOM)
        // The background is applied before navigationBarsPadding, so the surface colour reaches
        // down behind the navigation bar while the content stays above it. The top corners alone
        // are rounded because the sheet meets the screen's bottom edge.
        Column(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
                .background(Phynix.colors.surface)
                .navigationBarsPadding()
                .padding(start = 20.dp, end = 20.dp, top = 24.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = content,
        )
    }
}
