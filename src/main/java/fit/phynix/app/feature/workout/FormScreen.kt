/*
 * Shows the form for logging a past workout or editing an existing one, with `isEdit` choosing
 * between those modes and `timedKind` choosing between activity tiles and exercise cards. The form
 * holds no workout data itself. It draws whatever `FormUiState` it receives and sends each edit to
 * a `FormActions` callback, so a change shows up only after the caller supplies a new state and
 * the screen recomposes. The only local state is which date or time dialog is open, kept with
 * `rememberSaveable` so it survives recreation. Dialogs, the exercise sheet and the delete
 * confirmation are composed after the scaffold, each gated by a state flag.
 */
package fit.phynix.app.feature.workout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Create
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material.icons.outlined.Timer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import fit.phynix.app.R
import fit.phynix.app.core.ExerciseUi
import fit.phynix.app.core.Formats
import fit.phynix.app.core.SetUi
import fit.phynix.app.data.ExerciseCatalog
import fit.phynix.app.ui.components.BannerKind
import fit.phynix.app.ui.components.ButtonKind
import fit.phynix.app.ui.components.ConfirmDialog
import fit.phynix.app.ui.components.ExerciseCard
import fit.phynix.app.ui.components.NoteBanner
import fit.phynix.app.ui.components.PhynixButton
import fit.phynix.app.ui.components.PhynixDateDialog
import fit.phynix.app.ui.components.PhynixIconButton
import fit.phynix.app.ui.components.PhynixTextField
import fit.phynix.app.ui.components.PhynixTimeDialog
import fit.phynix.app.ui.components.PickerField
import fit.phynix.app.ui.components.ScreenScaffold
import fit.phynix.app.ui.components.SegmentedControl
import fit.phynix.app.ui.components.SetMode
import fit.phynix.app.ui.components.TextLink
import fit.phynix.app.ui.theme.Phynix
import java.time.LocalDate

/**
 * Shorthand so the start and end fields turn their minute counts into text the same way.
 */
private fun clock(min: Int) = Formats.clockOf(min)

/**
 * Create / edit a workout. The state comes in as [FormUiState] and every change goes out
 * through [FormActions]: date / time pickers, the activity tiles for timed workouts,
 * inline exercise + set editing, then the notes.
 */
@Composable
fun WorkoutFormScreen(state: FormUiState, catalog: ExerciseCatalog, actions: FormActions) {
    // Which picker dialog is open over the form: 0 = none, 1 = date, 2 = start, 3 = end.
    var picker by rememberSaveable { mutableStateOf(0) }

    // `topBar` holds the close button and title, `bottomBar` holds save and delete, and the
    // trailing lambda is the scrolling body of the form.
    ScreenScaffold(
        topBar = {
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 8.dp, top = 8.dp, end = 12.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Calls `onBack` directly with no check for unsaved edits, so any such guard has
                // to live in the action.
                PhynixIconButton(
                    icon = Icons.Outlined.Close,
                    contentDescription = stringResource(R.string.close),
                    onClick = actions.onBack,
                    filled = false,
                )
                // `weight(1f)` lets the title take the width left beside the close button, and the
                // heading semantics mark it as the screen title for accessibility services.
                Text(
                    text = stringResource(if (state.isEdit) R.string.edit_title else R.string.past_title),
                    modifier = Modifier
                        .weight(1f)
                        .semantics { heading() },
                    style = MaterialTheme.typography.headlineSmall,
                    color = Phynix.colors.ink,
                )
            }
        },
        bottomBar = {
            PhynixButton(
                text = stringResource(
                    if (state.isEdit) R.string.save_changes else R.string.save_workout,
                ),
                onClick = actions.onSave,
                leadingIcon = Icons.Outlined.Check,
                enabled = state.error == null && !state.setsMissing && !state.setsInvalid,
                loading = state.saving,
            )
            if (state.isEdit) {
                // This link only asks the caller to raise the confirmation. Deletion itself
                // happens only through `onDelete` in the `ConfirmDialog` below. Keying `remember`
                // on `actions` keeps the same lambda instance while the actions object is
                // unchanged.
                TextLink(
                    text = stringResource(R.string.delete_workout),
                    onClick = remember(actions) { { actions.onAskDelete(true) } },
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    destructive = true,
                )
            }
        },
    ) {
        // Every section below is a direct child, so the 12 dp spacing applies between all of them,
        // including banners that appear conditionally.
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Kind toggle (hidden when editing — a workout keeps its kind).
            if (!state.isEdit) {
                // Option index 0 is strength and 1 is timed. For example, tapping the second
                // segment sends `onKind(true)`, and `timedKind` maps back to the index for
                // display.
                SegmentedControl(
                    options = listOf(
                        stringResource(R.string.kind_strength),
                        stringResource(R.string.kind_timed),
                    ),
                    selected = if (state.timedKind) 1 else 0,
                    onSelected = remember(actions) { { idx -> actions.onKind(idx == 1) } },
                )
            }

            // Title — only editable when editing an existing workout.
            if (state.isEdit) {
                // A title can only be edited on an existing workout. New workouts get no title
                // input on this form.
                PhynixTextField(
                    label = stringResource(R.string.title_label),
                    value = state.title,
                    onValueChange = actions.onTitle,
                    leadingIcon = Icons.Outlined.Create,
                )
            }

            // ── Timed: pick the activity ────────────────────────────────────
            if (state.timedKind && !state.isEdit) {
                // Activity choice is only offered while creating a timed workout. When editing,
                // the activity is neither shown nor changeable here.
                Text(
                    text = stringResource(R.string.activity_label),
                    style = MaterialTheme.typography.titleSmall,
                    color = Phynix.colors.ink,
                )
                // Receives the current `activityId` for highlighting and reports taps through
                // `onActivity`.
                ActivityTiles(state.activityId, actions.onActivity)
            }

            // ── Date + times ────────────────────────────────────────────────
            PickerField(
                label = stringResource(R.string.date_label),
                value = Formats.date(state.date),
                icon = Icons.Outlined.CalendarMonth,
                onClick = { picker = 1 },
            )

            // Start + end share one row.
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                // Both fields use `weight(1f)`, so they split the row evenly. A tap sets `picker`
                // to 2, which opens the start-time dialog further down.
                PickerField(
                    label = stringResource(R.string.start_label),
                    value = clock(state.startMin),
                    icon = Icons.Outlined.Schedule,
                    onClick = { picker = 2 },
                    modifier = Modifier.weight(1f),
                )
                // Sets `picker` to 3, so the end-time dialog opens seeded with `endMin`.
                PickerField(
                    label = stringResource(R.string.end_label),
                    value = clock(state.endMin),
                    icon = Icons.Outlined.Schedule,
                    onClick = { picker = 3 },
                    modifier = Modifier.weight(1f),
                )
            }

            // Warning that depends only on the `deleteChanged` flag and is shown independently of
            // the error banner below.
            if (state.deleteChanged) {
                NoteBanner(stringResource(R.string.delete_changed), kind = BannerKind.Warning)
            }

            // Copied into a local so the null check below smart-casts and `messageRes()` can be
            // called without `!!`.
            val e = state.error
            // The first matching branch wins and there is no `else`. An error hides the duration
            // banner, and a strength or edit form with no error shows nothing here.
            when {
                e != null -> NoteBanner(stringResource(e.messageRes()), kind = BannerKind.Error)
                // Displays the derived `durationMin`. For example, 45 fills `stat_minutes` with
                // "45".
                state.timedKind && !state.isEdit -> NoteBanner(
                    title = stringResource(R.string.stat_minutes, state.durationMin.toString()),
                    kind = BannerKind.Success,
                    icon = Icons.Outlined.Timer,
                )
            }

            // ── Strength: exercises and sets ────────────────────────────────
            if (!state.timedKind || state.isEdit) {
                // Editing a workout always shows its exercises, even a timed one. A custom name
                // takes precedence. Otherwise the catalog entry's name in `state.lang` is used,
                // and an unknown `catalogId` yields an empty name. Each callback is remembered per
                // exercise and binds `ex.id`, so set edits go to the right exercise.
                state.exercises.forEach { ex ->
                    ExerciseCard(
                        ex = ex,
                        name = ex.customName ?: catalog.get(ex.catalogId)?.name(state.lang).orEmpty(),
                        mode = SetMode.Edit,
                        onSet = remember(actions, ex) { { s -> actions.onSet(ex.id, s) } },
                        onToggleDone = remember { { _ -> } }, // set completion is not used in this form
                        onRemoveSet = remember(actions, ex) { { s -> actions.onRemoveSet(ex.id, s) } },
                        onAddSet = remember(actions, ex) { { actions.onAddSet(ex.id) } },
                        onRemoveExercise = remember(actions, ex) { { actions.onRemoveExercise(ex.id) } },
                    )
                }
                // Only requests the picker. The sheet appears once the caller sets `showPicker`.
                PhynixButton(
                    text = stringResource(R.string.add_exercise),
                    onClick = remember(actions) { { actions.onPicker(true) } },
                    leadingIcon = Icons.Outlined.Add,
                    kind = ButtonKind.Secondary,
                )

                // Both set banners can show together, and each of them also disables the save
                // button in the bottom bar.
                if (state.setsInvalid) {
                    NoteBanner(
                        title = stringResource(R.string.sets_invalid_title),
                        body = stringResource(R.string.sets_invalid_body),
                        kind = BannerKind.Error,
                    )
                }
                // Warning rather than error, but it still blocks saving through the `enabled`
                // check.
                if (state.setsMissing) {
                    NoteBanner(
                        title = stringResource(R.string.add_to_finish_title),
                        body = stringResource(R.string.add_sets_body),
                        kind = BannerKind.Warning,
                        icon = Icons.Outlined.Info,
                    )
                }
            }

            // Input is capped before it leaves the screen. For example, pasting 1,200 characters
            // sends only the first 1,000 to `onNotes`.
            PhynixTextField(
                label = stringResource(R.string.notes_label),
                value = state.notes,
                onValueChange = remember(actions) { { t: String -> actions.onNotes(t.take(1000)) } },
            )

            // A closing hint whose text follows the mode: `edit_info` when editing, `past_info`
            // when logging.
            NoteBanner(
                title = stringResource(if (state.isEdit) R.string.edit_info else R.string.past_info),
                kind = BannerKind.Info,
                icon = Icons.Outlined.Info,
            )
        }
        // Adds 16 dp after the form column so the last banner does not sit flush against the
        // bottom bar.
        Spacer(modifier = Modifier.height(16.dp))
    }

    // ── Date / time dialogs ─────────────────────────────────────────────────
    when (picker) {
        // Seeded from `state.date`, so reopening shows the current value. Confirm sends the date
        // and then closes the dialog. Dismiss only closes it, leaving the state untouched.
        1 -> PhynixDateDialog(
            initial = state.date,
            onConfirm = { d: LocalDate ->
                actions.onDate(d)
                picker = 0
            },
            onDismiss = { picker = 0 },
        )

        // Same confirm-then-close pattern for the start time, in minutes, passed to `onStart`.
        2 -> PhynixTimeDialog(
            initialMinutes = state.startMin,
            onConfirm = { m: Int ->
                actions.onStart(m)
                picker = 0
            },
            onDismiss = { picker = 0 },
        )

        // End time goes to `onEnd`. Whether it may fall before the start time is up to the caller,
        // which would report a problem through `state.error`.
        3 -> PhynixTimeDialog(
            initialMinutes = state.endMin,
            onConfirm = { m: Int ->
                actions.onEnd(m)
                picker = 0
            },
            onDismiss = { picker = 0 },
        )
    }

    // Exercise picker, fed by the catalog passed in.
    if (state.showPicker) {
        // Picks and custom entries go straight to the actions. Closing the sheet after a pick
        // depends on the caller clearing `showPicker`, and only dismissal sends `onPicker(false)`
        // from here.
        ExercisePickerSheet(
            catalog = catalog,
            lang = state.lang,
            onPick = actions.onPick,
            onCustom = actions.onCustom,
            onDismiss = remember(actions) { { actions.onPicker(false) } },
        )
    }

    // Delete confirmation.
    if (state.showDelete) {
        // Keeping the workout sends `onAskDelete(false)` to hide this dialog. Confirming calls
        // `onDelete`, the only path in this screen that deletes.
        ConfirmDialog(
            title = stringResource(R.string.delete_title),
            body = stringResource(R.string.delete_body),
            dismissLabel = stringResource(R.string.keep_workout),
            confirmLabel = stringResource(R.string.delete_workout),
            onDismiss = remember(actions) { { actions.onAskDelete(false) } },
            onConfirm = actions.onDelete,
        )
    }
}
