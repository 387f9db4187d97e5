/*
 * Compose pieces for logging a workout: a stats summary card, exercise cards that list their sets,
 * editable set fields, picker fields, and time and date dialogs. ExerciseCard draws one SetRowView
 * per set, and each row builds its weight, reps or time inputs from SetField. Every edit creates a
 * copied SetUi with one field changed and hands it back through onSet, so the set composables keep
 * no state of their own. SetRules.check chooses which fields get an error border and which inline
 * message appears. The dialogs start from an initial value and report the chosen value through
 * onConfirm; the caller decides when they are shown.
 */
package fit.phynix.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.RemoveCircleOutline
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TimeInput
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import fit.phynix.app.R
import fit.phynix.app.core.ExerciseUi
import fit.phynix.app.core.SetRules
import fit.phynix.app.core.SetUi
import fit.phynix.app.ui.theme.Phynix
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

/**
 * A small pill with an info icon and a label, shown on exercises that have no catalog entry. The
 * icon has no content description, so screen readers announce only the label.
 */
@Composable
fun CustomBadge(modifier: Modifier = Modifier) {
    Row(
        modifier
            .clip(CircleShape)
            .background(Phynix.colors.emberSoft)
            .padding(horizontal = 10.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            Icons.Outlined.Info,
            contentDescription = null,
            tint = Phynix.colors.ember,
            modifier = Modifier.size(16.dp),
        )
        Spacer(Modifier.width(6.dp))
        Text(
            stringResource(R.string.custom_badge),
            style = MaterialTheme.typography.labelSmall,
            color = Phynix.colors.ember,
        )
    }
}

/**
 * Shows three equal columns for duration, exercise count and set count. The duration number goes
 * through a string resource so the unit text comes from resources, while the counts are shown as
 * plain numbers.
 */
@Composable
fun StatsCard(durationMin: Int, exercises: Int, sets: Int, modifier: Modifier = Modifier) {
    PhynixCard(modifier) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            Stat(stringResource(R.string.stat_minutes, durationMin.toString()), stringResource(R.string.stat_duration))
            Stat(exercises.toString(), stringResource(R.string.stat_exercises))
            Stat(sets.toString(), stringResource(R.string.stat_sets))
        }
    }
}

/**
 * An extension on RowScope so that weight(1f) can give each stat an equal share of the row's
 * width.
 */
@Composable
private fun RowScope.Stat(value: String, label: String) {
    Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, style = MaterialTheme.typography.titleMedium, color = Phynix.colors.ink, textAlign = TextAlign.Center)
        Text(label, style = MaterialTheme.typography.bodySmall, color = Phynix.colors.dim, textAlign = TextAlign.Center)
    }
}

/**
 * A single-line text input with a custom frame and no Material text field around it. The caller
 * owns the text: value is shown as given, and every keystroke goes to onChange. The description is
 * set as the field's content description for accessibility.
 */
@Composable
fun SetField(
    value: String,
    onChange: (String) -> Unit,
    hint: String,
    description: String,
    modifier: Modifier = Modifier,
    keyboard: KeyboardType = KeyboardType.Number,
    error: Boolean = false,
    suffix: String? = null,
    onSuffix: (() -> Unit)? = null,
) {
    BasicTextField(
        value = value,
        onValueChange = onChange,
        singleLine = true,
        textStyle = MaterialTheme.typography.bodyLarge.copy(color = Phynix.colors.ink),
        keyboardOptions = KeyboardOptions(keyboardType = keyboard),
        cursorBrush = SolidColor(Phynix.colors.ink),
        modifier = modifier.semantics { contentDescription = description },
        decorationBox = { inner ->
            Row(
                Modifier
                    .fillMaxWidth()
                    .heightIn(min = 52.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(Phynix.colors.surface)
                    .border(
                        if (error) 2.dp else 1.5.dp,
                        if (error) Phynix.colors.danger else Phynix.colors.line,
                        RoundedCornerShape(10.dp),
                    )
                    .padding(horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(Modifier.weight(1f)) {
                    // The hint shows only while the text is empty. It is drawn before inner() in
                    // the same Box, so the real text field sits on top of it.
                    if (value.isEmpty()) {
                        Text(
                            hint,
                            style = MaterialTheme.typography.bodyLarge,
                            color = Phynix.colors.dim.copy(alpha = 0.6f),
                        )
                    }
                    inner()
                }
                // When there is a suffix but no onSuffix, it is plain text. With onSuffix it
                // becomes a button at least 48dp tall, so it stays an easy touch target, and the
                // suffix text itself serves as its description.
                if (suffix != null) {
                    val suffixModifier =
                        if (onSuffix != null) {
                            Modifier
                                .clickable(role = Role.Button, onClick = onSuffix)
                                .heightIn(min = 48.dp)
                                .padding(start = 6.dp)
                                .semantics { contentDescription = suffix }
                        } else {
                            Modifier
                        }
                    Text(
                        suffix,
                        style = MaterialTheme.typography.labelMedium,
                        color = Phynix.colors.dim,
                        modifier = suffixModifier,
                    )
                }
            }
        },
    )
}

/**
 * Draws one exercise with a remove control, a badge when it is custom, its sets and an add-set
 * link. Every action goes to the caller through the given callbacks.
 */
@Composable
fun ExerciseCard(
    ex: ExerciseUi,
    name: String,
    mode: SetMode,
    onSet: (SetUi) -> Unit,
    onToggleDone: (SetUi) -> Unit,
    onRemoveSet: (SetUi) -> Unit,
    onAddSet: () -> Unit,
    onRemoveExercise: () -> Unit,
) {
    PhynixCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                name,
                style = MaterialTheme.typography.titleSmall,
                modifier = Modifier.weight(1f),
                color = Phynix.colors.ink,
            )
            PhynixIconButton(
                Icons.Outlined.Close,
                stringResource(R.string.remove_exercise_description, name),
                onRemoveExercise,
            )
        }
        if (ex.catalogId == null) CustomBadge()
        // Sets are numbered from 1 for display and descriptions. Each row's toggle and remove
        // lambdas capture that row's own SetUi, so the callbacks know which set was touched.
        ex.sets.forEachIndexed { i, s ->
            SetRowView(
                i + 1,
                s,
                ex,
                mode,
                onSet,
                onToggle = { onToggleDone(s) },
                onRemove = { onRemoveSet(s) },
            )
        }
        TextLink(stringResource(R.string.add_set), onAddSet, Modifier.align(Alignment.Start))
    }
}

/**
 * One logged set. Two layouts, picked by font scale: above 1.3 the fields stack and the
 * check/remove action moves under them; otherwise everything sits in a single row.
 */
@Composable
private fun SetRowView(
    index: Int,
    s: SetUi,
    ex: ExerciseUi,
    mode: SetMode,
    onSet: (SetUi) -> Unit,
    onToggle: () -> Unit,
    onRemove: () -> Unit,
) {
    val colors = Phynix.colors
    // The third argument is true when the set is done, flagged with showRequired, or shown in Edit
    // mode. check's result sets the error flags read by the fields and the inline message.
    val check = SetRules.check(s, ex.timeBased, s.done || s.showRequired || mode == SetMode.Edit)
    // The cut-off is strictly greater than 1.3: a font scale of 1.3 keeps the single row, and 1.5
    // switches to stacking.
    val stacked = LocalDensity.current.fontScale > 1.3f
    // Only the exact string "lb" shows the pound label; any other unit value, including an unknown
    // one, is shown as kg.
    val unitLabel = stringResource(if (s.unit == "lb") R.string.lb else R.string.kg)
    // The time field uses a text keyboard because its input, like the "0:45" hint, contains a
    // colon.
    val timeField: @Composable (Modifier) -> Unit = { m ->
        SetField(
            value = s.timeText,
            onChange = { onSet(s.copy(timeText = it)) },
            hint = "0:45",
            description = stringResource(R.string.set_time_description, index.toString()),
            keyboard = KeyboardType.Text,
            error = check.timeError,
            modifier = m,
        )
    }
    val weightField: @Composable (Modifier) -> Unit = { m ->
        SetField(
            value = s.weightText,
            onChange = { onSet(s.copy(weightText = it)) },
            hint = stringResource(R.string.weight_hint),
            description = stringResource(R.string.set_weight_description, index.toString()),
            keyboard = KeyboardType.Decimal,
            error = check.weightError,
            suffix = unitLabel,
            onSuffix = { onSet(s.copy(unit = if (s.unit == "kg") "lb" else "kg")) },
            modifier = m,
        )
    }
    val repsField: @Composable (Modifier) -> Unit = { m ->
        SetField(
            value = s.repsText,
            onChange = { onSet(s.copy(repsText = it)) },
            hint = stringResource(R.string.reps_hint),
            description = stringResource(R.string.set_reps_description, index.toString()),
            keyboard = KeyboardType.Number,
            error = check.repsError,
            modifier = m,
        )
    }
    // A time-based exercise shows only the time field. Otherwise weight and reps are shown,
    // stacked at full width or side by side with equal weight, depending on the font scale.
    val fields: @Composable (Modifier) -> Unit = { m ->
        if (ex.timeBased) {
            timeField(m)
        } else if (stacked) {
            Column(m, verticalArrangement = Arrangement.spacedBy(8.dp)) {
                weightField(Modifier.fillMaxWidth())
                repsField(Modifier.fillMaxWidth())
            }
        } else {
            Row(m, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                weightField(Modifier.weight(1f))
                repsField(Modifier.weight(1f))
            }
        }
    }
    val action =
        @Composable {
            // In Active mode the action is a 48dp round check button with the checkbox role. Its
            // description switches between undo and done to match the set's state. In every other
            // mode a remove-set button appears instead.
            if (mode == SetMode.Active) {
                val toggleDescription =
                    stringResource(
                        if (s.done) R.string.set_undo_description else R.string.set_done_description,
                        index.toString(),
                    )
                Box(
                    Modifier
                        .size(48.dp)
                        .clip(CircleShape)
                        .background(if (s.done) colors.forest else colors.surface)
                        .border(1.5.dp, if (s.done) colors.forest else colors.line, CircleShape)
                        .clickable(role = Role.Checkbox, onClick = onToggle)
                        .semantics { contentDescription = toggleDescription },
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        Icons.Outlined.Check,
                        contentDescription = null,
                        tint = if (s.done) colors.onForest else colors.dim,
                    )
                }
            } else {
                PhynixIconButton(
                    Icons.Outlined.RemoveCircleOutline,
                    stringResource(R.string.set_remove_description, index.toString()),
                    onRemove,
                )
            }
        }
    // A done set gets a soft green row background; other rows stay transparent. This matches the
    // filled check button.
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(if (s.done) colors.forestSoft else Color.Transparent)
            .padding(vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        if (stacked) {
            Text(
                stringResource(R.string.set_label, index.toString()),
                style = MaterialTheme.typography.labelMedium,
                color = colors.dim,
                modifier = Modifier.padding(start = 8.dp),
            )
            fields(Modifier.fillMaxWidth().padding(horizontal = 8.dp))
            // The action button stacks below the fields.
            Box(Modifier.padding(horizontal = 8.dp)) { action() }
        } else {
            Row(
                Modifier.padding(horizontal = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // In the single-row layout only the bare index is shown, in a fixed 20dp column so
                // the fields line up across rows. The stacked layout uses the full set label
                // instead.
                Text(
                    "$index",
                    style = MaterialTheme.typography.bodyMedium,
                    color = colors.dim,
                    modifier = Modifier.width(20.dp),
                )
                fields(Modifier.weight(1f))
                action()
            }
        }
        // Inline error as icon plus text; reps error wins over weight, then time.
        val errorRes =
            when {
                check.repsError -> R.string.err_reps
                check.weightError -> R.string.err_weight
                check.timeError -> R.string.err_time
                else -> null
            }
        // Only one message shows per row, even when several fields have errors. All flagged fields
        // still get their red borders.
        if (errorRes != null) {
            Row(Modifier.padding(horizontal = 8.dp), verticalAlignment = Alignment.Top) {
                Icon(
                    Icons.Outlined.ErrorOutline,
                    contentDescription = null,
                    tint = colors.danger,
                    modifier = Modifier.size(18.dp),
                )
                Spacer(Modifier.width(6.dp))
                Text(stringResource(errorRes), style = MaterialTheme.typography.bodySmall, color = colors.danger)
            }
        }
    }
}

/**
 * A labelled, read-only field: tapping anywhere on the pill runs onClick, which callers can use to
 * open a picker, and it shows the current value as text. The icon is decorative, so the label and
 * value carry the meaning.
 */
@Composable
fun PickerField(
    label: String,
    value: String,
    icon: ImageVector,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier) {
        Text(
            label,
            style = MaterialTheme.typography.titleSmall,
            color = Phynix.colors.ink,
            modifier = Modifier.padding(bottom = 6.dp),
        )
        Row(
            Modifier
                .fillMaxWidth()
                .heightIn(min = 56.dp)
                .clip(pillShape)
                .background(Phynix.colors.surface)
                .border(1.5.dp, Phynix.colors.line, pillShape)
                .clickable(role = Role.Button, onClick = onClick)
                .padding(horizontal = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Icon(
                icon,
                contentDescription = null,
                tint = Phynix.colors.ink,
                modifier = Modifier.size(22.dp),
            )
            Text(value, style = MaterialTheme.typography.bodyLarge, color = Phynix.colors.ink)
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PhynixTimeDialog(initialMinutes: Int, onConfirm: (Int) -> Unit, onDismiss: () -> Unit) {
    // Minutes since midnight are split into hour and minute. For example, 135 gives hour 2 and
    // minute 15, and confirming unchanged gives 2 * 60 + 15 = 135 back. The picker uses a 24-hour
    // clock, so no AM/PM choice is shown.
    val state =
        rememberTimePickerState(
            initialHour = initialMinutes / 60,
            initialMinute = initialMinutes % 60,
            is24Hour = true,
        )
    // Dismissing outside the dialog and pressing Cancel both call only onDismiss. The time is
    // reported only through OK.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextLink(stringResource(R.string.ok), { onConfirm(state.hour * 60 + state.minute) })
        },
        dismissButton = { TextLink(stringResource(R.string.cancel), onDismiss) },
        text = { TimeInput(state) },
        containerColor = Phynix.colors.surface,
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PhynixDateDialog(initial: LocalDate, onConfirm: (LocalDate) -> Unit, onDismiss: () -> Unit) {
    // The date is turned into milliseconds at UTC midnight. The Material3 date picker reads its
    // selection as a UTC date, so this keeps the shown day the same whatever the device's time
    // zone is.
    val state =
        rememberDatePickerState(
            initialSelectedDateMillis = initial.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(),
        )
    DatePickerDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextLink(stringResource(R.string.ok), {
                // The millis are read back with the same UTC offset, so the chosen day round-trips
                // without shifting. If no date is selected, OK acts like Cancel and calls
                // onDismiss.
                state.selectedDateMillis?.let {
                    onConfirm(Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate())
                } ?: onDismiss()
            })
        },
        dismissButton = { TextLink(stringResource(R.string.cancel), onDismiss) },
    ) {
        DatePicker(state)
    }
}

/** Secondary button with a leading plus icon. */
@Composable
fun AddButton(text: String, onClick: () -> Unit) {
    PhynixButton(text, onClick, kind = ButtonKind.Secondary, leadingIcon = Icons.Outlined.Add)
}

/**
 * A decorative clock icon with no content description, so screen readers skip it. It uses Icon's
 * default tint because none is passed.
 */
@Composable
fun ClockIcon() {
    Icon(Icons.Outlined.Schedule, contentDescription = null)
}
