/*
 * Three clickable Compose controls coloured from Phynix.colors: PhynixButton is a full-width pill
 * whose colours come from its ButtonKind, PhynixIconButton a 48dp circle, and TextLink a text
 * target at least 48dp high. Each passes Role.Button to clickable, so accessibility services
 * announce it as a button.
 */
package fit.phynix.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.HourglassEmpty
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import fit.phynix.app.ui.theme.Phynix

/**
 * Full-width pill button. While [loading] an hourglass takes the leading icon's place and the
 * button takes no clicks; the label stays visible.
 */
@Composable
fun PhynixButton(
    text: String,
    onClick: () -> Unit,
    kind: ButtonKind = ButtonKind.Primary,
    enabled: Boolean = true,
    loading: Boolean = false,
    leadingIcon: ImageVector? = null,
    trailingIcon: ImageVector? = null,
) {
    val colors = Phynix.colors
    // This when is used as a value and has no else, so a new ButtonKind fails to compile until it
    // gets a colour pair; Primary and Danger share onForest text on different fills.
    val (content, container) = when (kind) {
        ButtonKind.Primary -> colors.onForest to colors.forest
        ButtonKind.Secondary -> colors.ink to colors.surface
        ButtonKind.Danger -> colors.onForest to colors.danger
    }
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 52.dp)
            .alpha(if (enabled) 1f else 0.5f)
            .clip(pillShape)
            .background(container)
            .border(1.5.dp, if (kind == ButtonKind.Secondary) colors.line else container, pillShape)
            .clickable(enabled = enabled && !loading, role = Role.Button, onClick = onClick)
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A still hourglass rather than a spinner: an endless animation never lets the UI idle.
        val lead = if (loading) Icons.Outlined.HourglassEmpty else leadingIcon
        // While loading, the hourglass appears even when no leadingIcon was given; icons carry no
        // description because the label names the action.
        if (lead != null) Icon(lead, contentDescription = null, tint = content, modifier = Modifier.size(20.dp))
        Text(text, style = MaterialTheme.typography.labelLarge, color = content, textAlign = TextAlign.Center)
        if (trailingIcon != null) {
            Icon(trailingIcon, contentDescription = null, tint = content, modifier = Modifier.size(20.dp))
        }
    }
}

/** A 48dp round icon button; [filled] draws it on a bordered surface disc. */
@Composable
fun PhynixIconButton(
    icon: ImageVector,
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    filled: Boolean = true,
    enabled: Boolean = true,
) {
    val colors = Phynix.colors
    Box(
        modifier
            .size(48.dp)
            .alpha(if (enabled) 1f else 0.4f)
            .clip(CircleShape)
            .background(if (filled) colors.surface else Color.Transparent)
            .border(1.5.dp, if (filled) colors.line else Color.Transparent, CircleShape)
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // contentDescription is a required parameter, so every icon button has a spoken label; the
        // tint is ink in both styles.
        Icon(icon, contentDescription = contentDescription, tint = colors.ink)
    }
}

/** A text-only action with a 48dp touch height; [destructive] draws it in the danger colour. */
@Composable
fun TextLink(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    destructive: Boolean = false,
    underline: Boolean = false,
) {
    Box(
        modifier
            .heightIn(min = 48.dp)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = 4.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text,
            style = MaterialTheme.typography.labelLarge,
            color = if (destructive) Phynix.colors.danger else Phynix.colors.forest,
            textDecoration = if (underline) TextDecoration.Underline else null,
        )
    }
}
