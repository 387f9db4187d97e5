/*
 * Renders the detail screen for one recorded workout from a DetailUiState, with back, edit and
 * delete actions in the top bar above the workout's content. The body appears only once the state
 * is loaded. Before that, the top bar shows just the back button and title, and the body holds
 * only the bottom spacer. Deleting is two steps: the delete button captures the workout's revision
 * and local version into saveable state, and onDelete gets those captured values only after the
 * dialog is confirmed. Each set row is formatted by setLine, which chooses between time, reps-only
 * and weight-with-unit text.
 */
package fit.phynix.app.feature.journal

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Create
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import fit.phynix.app.R
import fit.phynix.app.core.SetUi
import fit.phynix.app.feature.auth.ltr
import fit.phynix.app.ui.components.BannerKind
import fit.phynix.app.ui.components.ConfirmDialog
import fit.phynix.app.ui.components.NoteBanner
import fit.phynix.app.ui.components.PhynixCard
import fit.phynix.app.ui.components.PhynixIconButton
import fit.phynix.app.ui.components.ScreenScaffold
import fit.phynix.app.ui.components.SyncChip
import fit.phynix.app.ui.components.TextLink
import fit.phynix.app.ui.components.StatsCard
import fit.phynix.app.ui.components.CustomBadge
import fit.phynix.app.ui.components.pillShape
import fit.phynix.app.ui.theme.Phynix

/**
 * Workout detail: the date line, the save-state chip and how the workout was recorded,
 * any notes or warnings about the save, summary counters, every exercise with every
 * logged set, the description, and the recovery-receipt link. Deleting asks for
 * confirmation first.
 */
@Composable
fun DetailScreen(
    s: DetailUiState,
    onBack: () -> Unit,
    onEdit: () -> Unit,
    onDelete: (rev: Int, localVersion: Int) -> Unit,
    onDismissNote: () -> Unit,
    onReceipt: () -> Unit = {},
) {
    // Theme colours are read once here and shared by the top bar, the body and the set rows.
    val colors = Phynix.colors
    // Revision and local version of the workout pending delete confirmation.
    var confirmDelete by rememberSaveable { mutableStateOf<List<Int>?>(null) }

    // The top bar is always composed, but the body content below is gated on s.loaded.
    ScreenScaffold(
        topBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 8.dp, end = 12.dp, top = 8.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The back button does not depend on s.loaded, so the user can leave while the
                // workout is still loading.
                PhynixIconButton(Icons.AutoMirrored.Outlined.ArrowBack, stringResource(R.string.back), onBack, Modifier, false)
                // A title that is empty or only whitespace falls back to the untitled string, so
                // the heading is never blank.
                Text(
                    text = s.title.ifBlank { stringResource(R.string.workout_untitled) },
                    style = MaterialTheme.typography.headlineSmall,
                    color = colors.ink,
                    modifier = Modifier.weight(1f).semantics { heading() },
                )
                // Edit and delete appear only once loaded, so the revision and local version the
                // delete button captures come from a loaded state.
                if (s.loaded) {
                    PhynixIconButton(Icons.Outlined.Create, stringResource(R.string.edit_description), onEdit, Modifier, false)
                    // Tapping delete does not delete anything. It stores the current rev and
                    // localVersion, and those stored values are what onDelete receives, even if s
                    // changes while the dialog is open.
                    PhynixIconButton(
                        Icons.Outlined.Delete, stringResource(R.string.delete_workout),
                        { confirmDelete = listOf(s.rev, s.localVersion) },
                        Modifier,
                        false,
                    )
                }
            }
        },
    ) {
        // When not loaded, nothing inside this block is shown, leaving only the spacer.
        if (s.loaded) {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(s.dateLine, style = MaterialTheme.typography.bodyMedium, color = colors.dim)

                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The chip reflects the workout's save state from s.state.
                    SyncChip(s.state)
                    // How the workout was recorded: added later or logged live.
                    Text(
                        text = stringResource(
                            if (s.addedLater) R.string.added_later else R.string.logged_live,
                        ),
                        style = MaterialTheme.typography.labelSmall,
                        color = colors.dim,
                        modifier = Modifier
                            .clip(pillShape)
                            .background(colors.raised)
                            .padding(horizontal = 10.dp, vertical = 4.dp),
                    )
                }
                // A conflict-copy badge marks workouts flagged as copies.
                if (s.copy) ConflictCopyBadge()
                // Change note for this workout; dismissible.
                if (s.note != 0) {
                    // A note value of 0 means there is no change note. Any other value is passed
                    // through with the title and the dismiss callback.
                    ChangeNoteCard(s.note, s.title, onDismissNote)
                }
                // This warning has a title only, with no body or action.
                if (s.deleteChanged) {
                    NoteBanner(
                        title = stringResource(R.string.delete_changed),
                        kind = BannerKind.Warning,
                    )
                }
                // The save needs attention; the banner links to editing.
                if (s.needsAttention) {
                    // The banner's link calls the same onEdit as the top-bar edit button.
                    NoteBanner(
                        title = stringResource(R.string.attention_title),
                        body = stringResource(R.string.attention_body),
                        kind = BannerKind.Warning,
                    ) {
                        TextLink(stringResource(R.string.edit_description), onEdit)
                    }
                }

                // Summary counters.
                val sets = s.exercises.sumOf { it.ex.sets.size }
                // The set total adds up the set counts of all exercises. For example, exercises
                // with 3 and 4 sets give 7.
                StatsCard(durationMin = s.minutes, exercises = s.exercises.size, sets = sets)

                // Every exercise with every logged set.
                s.exercises.forEach { d ->
                    PhynixCard {
                        // The card heading uses the display name d.name, while the set data comes
                        // from d.ex.
                        Text(d.name, style = MaterialTheme.typography.titleSmall, color = colors.ink)
                        // An exercise with no catalogId is marked with the custom badge.
                        if (d.ex.catalogId == null) CustomBadge()
                        // The index i starts at 0, so the label shows i + 1 and the first set
                        // reads as set 1.
                        d.ex.sets.forEachIndexed { i, set ->
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(16.dp),
                            ) {
                                // The label and value weights of 1 and 2 split the row so the
                                // value gets two thirds of the width.
                                Text(
                                    stringResource(R.string.set_label, (i + 1).toString()),
                                    style = MaterialTheme.typography.bodyMedium,
                                    color = colors.dim,
                                    modifier = Modifier.weight(1f),
                                )
                                // Whether sets show as time or weight and reps is decided per
                                // exercise through d.ex.timeBased.
                                Text(
                                    setLine(set, d.ex.timeBased),
                                    style = MaterialTheme.typography.titleSmall,
                                    color = colors.ink,
                                    modifier = Modifier.weight(2f),
                                )
                            }
                        }
                    }
                }

                // The description, shown as entered.
                if (s.notes.isNotBlank()) {
                    // The notes card is skipped when the description has no non-whitespace
                    // characters.
                    PhynixCard {
                        Text(stringResource(R.string.notes_heading), style = MaterialTheme.typography.bodySmall, color = colors.dim)
                        Text(s.notes, style = MaterialTheme.typography.bodyLarge, color = colors.ink)
                    }
                }

                // The receipt link is always shown for a loaded workout. Its default callback does
                // nothing.
                TextLink(stringResource(R.string.receipt_entry), onReceipt)

                // A fixed line about recorded units closes the loaded content.
                Text(
                    stringResource(R.string.units_recorded),
                    style = MaterialTheme.typography.bodyMedium,
                    color = colors.dim,
                )
            }
        }
        // The spacer sits outside the loaded check, so it is present in both states.
        Spacer(Modifier.height(16.dp))
    }

    // Destructuring the stored list reads its first and second elements, rev and localVersion in
    // the order they were stored. Both buttons clear the pending state, and confirm clears it
    // before calling onDelete so the dialog closes either way.
    confirmDelete?.let { (rev, localVersion) ->
        ConfirmDialog(
            title = stringResource(R.string.delete_title),
            body = stringResource(R.string.delete_body),
            dismissLabel = stringResource(R.string.keep_workout),
            confirmLabel = stringResource(R.string.delete_workout),
            onDismiss = { confirmDelete = null },
            onConfirm = { confirmDelete = null; onDelete(rev, localVersion) },
        )
    }
}

/** One set as text: the time for time-based exercises, the reps alone when no weight was
 *  entered, otherwise weight, unit and reps pinned left-to-right ([ltr]). */
@Composable
fun setLine(s: SetUi, timeBased: Boolean): String {
    // Time-based sets show only their time text, ignoring any weight or reps.
    if (timeBased) return s.timeText
    val reps = s.repsText
    // The reps-only format applies only when the weight text is exactly empty. A whitespace-only
    // weight still goes to the full format.
    if (s.weightText.isEmpty()) return stringResource(R.string.set_reps_only, reps)
    // Only the unit "lb" picks the pound label, and any other value shows kg. For example, weight
    // "60", unit "kg" and reps "8" give "60 kg × 8", wrapped by ltr.
    return ltr(
        s.weightText + " " +
            stringResource(if (s.unit == "lb") R.string.lb else R.string.kg) +
            " × " + reps,
    )
}
