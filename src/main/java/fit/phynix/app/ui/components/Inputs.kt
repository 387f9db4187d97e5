/*
 * Form controls built on Material 3 widgets and recoloured with Phynix colours: a text field, a
 * segmented picker, radio rows and number chips. Every control is stateless. The caller holds the
 * value or selection, receives changes through a callback, and must pass the new value back in for
 * the control to show it. Selection is exposed through selectable with a Tab or RadioButton role,
 * so the whole pill or row is a single tap target that reports its selected state.
 */
package fit.phynix.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import fit.phynix.app.ui.theme.Phynix

/**
 * A labelled text field. A non-null [error] marks the field and replaces the [helper] line
 * under it.
 */
@Composable
fun PhynixTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    placeholder: String? = null,
    helper: String? = null,
    error: String? = null,
    leadingIcon: ImageVector? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    singleLine: Boolean = false,
) {
    val colors = Phynix.colors
    // error takes precedence over helper. With error "Required" and helper "Optional", the line
    // shows "Required" and the field switches to its error colours. With both null, no supporting
    // line is drawn.
    val supporting = error ?: helper
    // Each optional slot becomes a composable lambda only when its text or icon is non-null. A
    // null argument therefore leaves the slot out entirely instead of drawing an empty Text. Only
    // the container and border colours are overridden; the error state keeps Material's default
    // error colours, and its container stays surface.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        placeholder = placeholder?.let { { Text(it) } },
        leadingIcon = leadingIcon?.let { { Icon(it, contentDescription = null) } },
        supportingText = supporting?.let { { Text(it) } },
        isError = error != null,
        keyboardOptions = keyboardOptions,
        singleLine = singleLine,
        shape = cardShape,
        colors = OutlinedTextFieldDefaults.colors(
            focusedContainerColor = colors.surface,
            unfocusedContainerColor = colors.surface,
            errorContainerColor = colors.surface,
            focusedBorderColor = colors.forest,
            unfocusedBorderColor = colors.line,
        ),
    )
}

/** Equal segments in one pill; [selected] is the index of the chosen one. */
@Composable
fun SegmentedControl(options: List<String>, selected: Int, onSelected: (Int) -> Unit) {
    val colors = Phynix.colors
    Row(
        Modifier
            .fillMaxWidth()
            .clip(pillShape)
            .background(colors.surface)
            .border(1.5.dp, colors.line, pillShape)
            .padding(4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // Selection is matched by index. A selected value outside 0 until options.size leaves
        // every segment unselected, and an empty list draws an empty pill.
        options.forEachIndexed { i, option ->
            val on = i == selected
            // weight(1f) splits the width equally between segments. Clip comes before background
            // and selectable so both the forest fill and the ripple stay inside the rounded
            // segment. Tapping the segment that is already chosen calls onSelected again with the
            // same index.
            Box(
                Modifier
                    .weight(1f)
                    .heightIn(min = 44.dp)
                    .clip(pillShape)
                    .background(if (on) colors.forest else Color.Transparent)
                    .selectable(selected = on, role = Role.Tab, onClick = { onSelected(i) }),
                contentAlignment = Alignment.Center,
            ) {
                // The chosen segment uses onForest so its label stays readable on the forest fill.
                Text(
                    option,
                    style = MaterialTheme.typography.labelMedium,
                    color = if (on) colors.onForest else colors.ink,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

/** A radio row: a title with an optional subtitle; [bordered] draws it as its own card. */
@Composable
fun ChoiceRow(
    title: String,
    selected: Boolean,
    onClick: () -> Unit,
    subtitle: String? = null,
    bordered: Boolean = true,
) {
    val colors = Phynix.colors
    // The clip applies whether or not the row is bordered, so the press ripple is rounded either
    // way. Only a bordered row gets a fill and a border, and both turn forest when it is selected.
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .clip(cardShape)
            .then(
                if (bordered) {
                    Modifier
                        .background(if (selected) colors.forestSoft else colors.surface)
                        .border(1.5.dp, if (selected) colors.forest else colors.line, cardShape)
                } else {
                    Modifier
                },
            )
            .selectable(selected = selected, role = Role.RadioButton, onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Passing onClick = null makes the button display-only. The row's selectable handles the
        // tap, so the whole row is the one tap target.
        RadioButton(
            selected = selected,
            onClick = null,
            colors = RadioButtonDefaults.colors(selectedColor = colors.forest, unselectedColor = colors.line),
        )
        Column(Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.bodyLarge, color = colors.ink)
            if (subtitle != null) Text(subtitle, style = MaterialTheme.typography.bodyMedium, color = colors.dim)
        }
    }
}

/** A selectable number in a pill. */
@Composable
fun NumberChip(label: Int, selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val colors = Phynix.colors
    // A selected chip is filled and bordered in forest with an onForest label; an unselected one
    // is surface with a line border. The Int label is drawn with toString, so a negative number
    // keeps its minus sign.
    Box(
        modifier
            .heightIn(min = 48.dp)
            .clip(pillShape)
            .background(if (selected) colors.forest else colors.surface)
            .border(1.5.dp, if (selected) colors.forest else colors.line, pillShape)
            .selectable(selected = selected, role = Role.RadioButton, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            label.toString(),
            style = MaterialTheme.typography.titleMedium,
            color = if (selected) colors.onForest else colors.ink,
        )
    }
}
