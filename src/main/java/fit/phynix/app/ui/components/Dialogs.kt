package fit.phynix.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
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
    AlertDialog(
        onDismissRequest = onClose,
        title = { Text(title, style = MaterialTheme.typography.headlineSmall, color = Phynix.colors.ink) },
        text = { Text(body, style = MaterialTheme.typography.bodyLarge, color = Phynix.colors.ink) },
        confirmButton = { TextLink(confirmLabel, onConfirm) },
        dismissButton = { TextLink(dismissLabel, onDismiss) },
        containerColor = Phynix.colors.surface,
    )
}

/** A modal sheet from the bottom; its content stacks 12dp apart. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PhynixBottomSheet(onDismiss: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = Phynix.colors.surface) {
        Column(
            Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = content,
        )
    }
}
