/*
 * Renders the in-progress workout screen: a top bar with minimize and pause or resume, a large
 * elapsed clock, status banners, a body for either a strength session or a timed activity, a notes
 * field, and finish and discard controls. The screen keeps no workout state of its own except the
 * custom rest text in RestSheet. It reads everything from ActiveScreenState and sends every user
 * intent out through the ActiveActions callbacks. The `timed` flag picks the titles and labels,
 * and it decides which body and whether the rest area appear. `state.overlay` shows at most one of
 * the rest sheet, the discard dialog or the exercise picker, and each dismiss path sets it back to
 * Overlay.None.
 */
package fit.phynix.app.feature.workout

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.DirectionsWalk
import androidx.compose.material.icons.outlined.AccessTime
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.DirectionsBike
import androidx.compose.material.icons.outlined.DirectionsRun
import androidx.compose.material.icons.outlined.ExpandMore
import androidx.compose.material.icons.outlined.Flag
import androidx.compose.material.icons.outlined.HourglassEmpty
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.NotificationsActive
import androidx.compose.material.icons.outlined.Pause
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material.icons.outlined.Timer
import androidx.compose.material3.Icon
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
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import fit.phynix.app.R
import fit.phynix.app.core.ExerciseUi
import fit.phynix.app.core.NumericInputParser
import fit.phynix.app.core.formatElapsed
import fit.phynix.app.core.Formats
import fit.phynix.app.data.ExerciseCatalog
import fit.phynix.app.ui.components.BannerKind
import fit.phynix.app.ui.components.ButtonKind
import fit.phynix.app.ui.components.ConfirmDialog
import fit.phynix.app.ui.components.NoteBanner
import fit.phynix.app.ui.components.PhynixBottomSheet
import fit.phynix.app.ui.components.PhynixButton
import fit.phynix.app.ui.components.PhynixIconButton
import fit.phynix.app.ui.components.PhynixTextField
import fit.phynix.app.ui.components.ScreenScaffold
import fit.phynix.app.ui.components.SetMode
import fit.phynix.app.ui.components.TextLink
import fit.phynix.app.ui.components.cardShape
import fit.phynix.app.ui.components.pillShape
import fit.phynix.app.ui.components.ExerciseCard
import fit.phynix.app.ui.theme.Phynix

/**
 * Each tile pairs an activity id with a label resource and an icon. ActivityTiles sends the id to
 * onSelect and compares it with the first exercise's catalogId. The order of the list sets the
 * grid order, because ActivityTiles splits it into rows of two.
 */
private val TILES = listOf(
    Triple("walking", R.string.activity_walk, Icons.AutoMirrored.Outlined.DirectionsWalk),
    Triple("running", R.string.activity_run, Icons.Outlined.DirectionsRun),
    Triple("cycling", R.string.activity_cycle, Icons.Outlined.DirectionsBike),
    Triple("other_activity", R.string.activity_other, Icons.Outlined.Timer),
)

/**
 * Stateless entry point, so the same state always gives the same UI. The overlay `when` comes
 * after ScreenScaffold, so the sheet or dialog it picks is composed on top of the scaffold
 * content.
 */
@Composable
fun ActiveWorkoutScreen(state: ActiveScreenState, catalog: ExerciseCatalog, actions: ActiveActions) {
    val colors = Phynix.colors
    val timed = state.ui.timed
    // This one flag drives the pause icon, its content description and the paused banner, so all
    // three always switch together.
    val paused = state.ui.timer.isPaused

    ScreenScaffold(
        topBar = {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                PhynixIconButton(
                    icon = Icons.Outlined.ExpandMore,
                    contentDescription = stringResource(R.string.minimize_workout),
                    onClick = actions.onMinimize,
                )
                // The title has weight 1f between the two icon buttons, so it takes the leftover
                // width and centers in it whatever the button sizes are.
                Text(
                    text = stringResource(if (timed) R.string.timed_title else R.string.workout_title),
                    style = MaterialTheme.typography.titleLarge,
                    color = colors.ink,
                    modifier = Modifier.weight(1f).semantics { heading() },
                    textAlign = TextAlign.Center,
                )
                // The icon and its description show the action a tap will take (resume while
                // paused, pause while running), not the current state.
                PhynixIconButton(
                    icon = if (paused) Icons.Outlined.PlayArrow else Icons.Outlined.Pause,
                    contentDescription = stringResource(if (paused) R.string.resume_clock else R.string.pause_clock),
                    onClick = actions.onPauseResume,
                )
            }
        },
        bottomBar = {
            PhynixButton(
                text = stringResource(if (timed) R.string.finish_activity else R.string.finish_workout),
                onClick = actions.onFinish,
                enabled = state.finishEnabled,
                leadingIcon = Icons.Outlined.Flag,
            )
            TextLink(
                text = stringResource(if (timed) R.string.discard_activity else R.string.discard_workout),
                onClick = actions.onDiscardAsk,
                modifier = Modifier.align(Alignment.CenterHorizontally),
                destructive = true,
            )
        },
    ) {
        // The same formatted elapsed value also goes into the paused banner title below, so both
        // always show the same time.
        Text(
            text = formatElapsed(state.elapsedMs),
            style = MaterialTheme.typography.displaySmall.copy(fontSize = 44.sp, fontWeight = FontWeight.Bold),
            color = colors.ink,
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
        )
        // The start time goes through Formats.clock into the elapsed_started string, taken from
        // startedWallMs and not from elapsedMs.
        Text(
            text = stringResource(R.string.elapsed_started, Formats.clock(state.ui.timer.startedWallMs)),
            style = MaterialTheme.typography.bodySmall,
            color = colors.dim,
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(12.dp))

        // Shown whenever the timer state sets needsTimeReview, before the paused banner, so both
        // can be visible at once.
        if (state.ui.timer.needsTimeReview) {
            NoteBanner(
                title = stringResource(R.string.time_review_title),
                body = stringResource(R.string.time_review_body),
                kind = BannerKind.Warning,
                icon = Icons.Outlined.AccessTime,
            )
            Spacer(Modifier.height(12.dp))
        }
        if (paused) {
            NoteBanner(
                title = stringResource(R.string.paused_title, formatElapsed(state.elapsedMs)),
                body = stringResource(R.string.paused_body),
                kind = BannerKind.Sky,
                icon = Icons.Outlined.Pause,
            )
            Spacer(Modifier.height(12.dp))
        }

        // Only strength sessions get the rest timer area; timed activities skip it entirely.
        if (!timed) {
            RestArea(remaining = state.restRemainingMs, actions = actions)
        }

        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            if (timed) {
                TimedBody(state = state, actions = actions)
            } else {
                StrengthBody(state = state, catalog = catalog, actions = actions)
            }

            // Text is cut to 1,000 characters before it reaches onNotes, so a paste of 1,200
            // characters stores only the first 1,000.
            PhynixTextField(
                value = state.ui.notes,
                onValueChange = { actions.onNotes(it.take(1_000)) },
                label = stringResource(R.string.notes_label),
            )

            // The hint appears only for a strength session that cannot be finished yet. With no
            // exercises it asks the user to add one; with exercises but finishEnabled false it
            // asks them to complete a set.
            if (!timed && !state.finishEnabled) {
                val nothingLogged = state.ui.exercises.isEmpty()
                NoteBanner(
                    title = stringResource(if (nothingLogged) R.string.add_to_finish_title else R.string.complete_set_title),
                    body = stringResource(if (nothingLogged) R.string.add_to_finish_body else R.string.complete_set_body),
                    kind = BannerKind.Warning,
                    icon = Icons.Outlined.Info,
                )
            }
        }
        Spacer(Modifier.height(16.dp))
    }

    // The `when` is exhaustive over Overlay, so a new Overlay value must get a branch here.
    when (state.overlay) {
        Overlay.Rest -> RestSheet(actions)
        // Confirm calls onDiscard; dismiss only clears the overlay, so the session keeps running.
        Overlay.Discard -> ConfirmDialog(
            title = stringResource(R.string.discard_title),
            body = stringResource(R.string.discard_body),
            confirmLabel = stringResource(R.string.discard),
            dismissLabel = stringResource(R.string.keep_logging),
            onConfirm = actions.onDiscard,
            onDismiss = { actions.onOverlay(Overlay.None) },
        )
        // The picker gets the same catalog and language as the cards. Catalog picks go to onPick
        // and custom entries go to onCustom.
        Overlay.Picker -> ExercisePickerSheet(
            catalog = catalog,
            lang = state.lang,
            onPick = actions.onPick,
            onCustom = actions.onCustom,
            onDismiss = { actions.onOverlay(Overlay.None) },
        )
        Overlay.None -> Unit
    }
}

/**
 * Picks one of three states from `remaining`. Null means no rest is running and shows a button
 * that opens the rest sheet. A positive value shows a live countdown with add-time and skip chips.
 * Zero or negative shows a finished banner whose dismiss link reuses onRestSkip.
 */
@Composable
private fun RestArea(remaining: Long?, actions: ActiveActions) {
    val colors = Phynix.colors
    Column(modifier = Modifier.padding(bottom = 12.dp)) {
        when {
            remaining == null -> PhynixButton(
                text = stringResource(R.string.rest_start),
                onClick = { actions.onOverlay(Overlay.Rest) },
                kind = ButtonKind.Secondary,
                leadingIcon = Icons.Outlined.HourglassEmpty,
            )
            // For example, remaining = 45,000 shows formatElapsed(45000) in the rest_label text,
            // and at 0 the else branch takes over.
            remaining > 0L -> Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(cardShape)
                    .background(colors.skySoft)
                    .padding(12.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon has no content description because the text next to it already says the
                // rest time.
                Icon(Icons.Outlined.HourglassEmpty, null, tint = colors.sky)
                Text(
                    text = stringResource(R.string.rest_label, formatElapsed(remaining)),
                    style = MaterialTheme.typography.titleSmall,
                    color = colors.sky,
                    modifier = Modifier.weight(1f),
                )
                Chip(stringResource(R.string.rest_plus), actions.onRestPlus)
                Chip(stringResource(R.string.rest_skip), actions.onRestSkip)
            }
            else -> NoteBanner(
                title = stringResource(R.string.rest_over_title),
                body = stringResource(R.string.rest_over_body),
                kind = BannerKind.Success,
                icon = Icons.Outlined.NotificationsActive,
                action = {
                    TextLink(stringResource(R.string.rest_dismiss), actions.onRestSkip)
                },
            )
        }
    }
}

/**
 * A Text styled as a pill-shaped button. The 48dp minimum height keeps it a usable touch target.
 * The clip comes before background and clickable, so both the fill and the ripple follow the
 * rounded shape. Padding is applied after clickable, so the padded area is also tappable.
 */
@Composable
private fun Chip(text: String, onClick: () -> Unit) {
    val colors = Phynix.colors
    Text(
        text = text,
        style = MaterialTheme.typography.labelMedium,
        color = colors.sky,
        modifier = Modifier
            .heightIn(min = 48.dp)
            .clip(pillShape)
            .background(colors.surface)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 12.dp),
    )
}

/**
 * Builds one card per exercise in list order. Each callback captures that card's `ex`, so edits,
 * toggles and added sets always go to the right exercise. onToggle gets the whole exercise, while
 * the other callbacks get only its id.
 */
@Composable
private fun StrengthBody(state: ActiveScreenState, catalog: ExerciseCatalog, actions: ActiveActions) {
    state.ui.exercises.forEach { ex ->
        ExerciseCard(
            ex = ex,
            name = exerciseName(ex, catalog, state.lang),
            mode = SetMode.Active,
            onSet = { set -> actions.onSet(ex.id, set) },
            onToggleDone = { set -> actions.onToggle(ex, set) },
            onRemoveSet = {},
            onAddSet = { actions.onAddSet(ex.id) },
            onRemoveExercise = { actions.onRemoveExercise(ex.id) },
        )
    }
    // The add button comes after all the cards and opens the picker overlay instead of adding
    // anything itself.
    PhynixButton(
        text = stringResource(R.string.add_exercise),
        onClick = { actions.onOverlay(Overlay.Picker) },
        kind = ButtonKind.Secondary,
        leadingIcon = Icons.Outlined.Add,
    )
}

/**
 * A custom name always wins. Otherwise the name comes from a catalog lookup by catalogId in the
 * given language. If there is neither, the result is an empty string, never null.
 */
fun exerciseName(e: ExerciseUi, catalog: ExerciseCatalog, lang: String): String =
    e.customName ?: catalog.get(e.catalogId)?.name(lang) ?: ""

@Composable
private fun TimedBody(state: ActiveScreenState, actions: ActiveActions) {
    val colors = Phynix.colors
    // In a timed session the chosen activity is the catalogId of the first exercise. An empty list
    // gives null, so no tile is highlighted.
    val selected = state.ui.exercises.firstOrNull()?.catalogId
    Text(
        text = stringResource(R.string.activity_label),
        style = MaterialTheme.typography.titleSmall,
        color = colors.ink,
    )
    ActivityTiles(selected = selected, onSelect = actions.onActivity)
    NoteBanner(
        title = stringResource(R.string.timed_info),
        kind = BannerKind.Info,
        icon = Icons.Outlined.Info,
    )
}

/**
 * Shows the activity choices as a single-select grid. A tile is active when its id equals
 * `selected`. The active tile swaps its icon for CheckCircle and its colors for forest and
 * onForest. Tapping any tile, even the active one, calls onSelect with its id.
 */
@Composable
fun ActivityTiles(selected: String?, onSelect: (String) -> Unit) {
    val colors = Phynix.colors
    // chunked(2) turns the four tiles into [[walking, running], [cycling, other_activity]]. An odd
    // count would leave a last row with one tile, which its weight would stretch to full width.
    val rows = TILES.chunked(2)
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        rows.forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                row.forEach { (id, labelRes, icon) ->
                    val active = id == selected
                    // weight(1f) splits each row evenly between its tiles, and heightIn(min =
                    // 64.dp) keeps tiles the same height even with short labels.
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .heightIn(min = 64.dp)
                            .clip(cardShape)
                            .background(if (active) colors.forest else colors.surface)
                            .border(1.5.dp, if (active) colors.forest else colors.line, cardShape)
                            .clickable(role = Role.RadioButton) { onSelect(id) }
                            .semantics { this.selected = active }
                            .padding(14.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The icon's description is null because the label Text names the tile,
                        // and the selected state comes from semantics.
                        Icon(
                            imageVector = if (active) Icons.Outlined.CheckCircle else icon,
                            contentDescription = null,
                            tint = if (active) colors.onForest else colors.ink,
                        )
                        Text(
                            text = stringResource(labelRes),
                            style = MaterialTheme.typography.titleSmall,
                            color = if (active) colors.onForest else colors.ink,
                        )
                    }
                }
            }
        }
    }
}

/**
 * The raw field text is kept with rememberSaveable, so it survives configuration changes. It lives
 * only while the sheet is in composition, so closing and reopening the sheet starts with an empty
 * field.
 */
@Composable
private fun RestSheet(actions: ActiveActions) {
    var raw by rememberSaveable { mutableStateOf("") }
    // A custom rest length counts only between 1 second and 1 hour.
    val customSec = NumericInputParser.parseDurationSec(raw)
        ?.takeIf { it in 1..3_600 }
    PhynixBottomSheet(onDismiss = { actions.onOverlay(Overlay.None) }) {
        val colors = Phynix.colors
        Text(
            text = stringResource(R.string.rest_sheet_title),
            style = MaterialTheme.typography.headlineSmall,
            color = colors.ink,
            modifier = Modifier.semantics { heading() },
        )
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The presets are in seconds; each label is formatted from milliseconds, so 90 becomes
            // formatElapsed(90,000). A chip starts the rest right away through onStartRest,
            // without the custom field.
            listOf(30, 60, 90, 120, 180).forEach { sec ->
                Chip(formatElapsed(sec * 1_000L)) { actions.onStartRest(sec) }
            }
        }
        // Input is cut to 6 characters. The error shows only when the field is not blank and
        // customSec is null, so an empty field shows no error. A value that parses but falls
        // outside 1 to 3,600 seconds still shows the error.
        PhynixTextField(
            value = raw,
            onValueChange = { raw = it.take(6) },
            label = stringResource(R.string.rest_custom),
            placeholder = stringResource(R.string.rest_custom_hint),
            error = if (raw.isNotBlank() && customSec == null) stringResource(R.string.err_time) else null,
        )
        // The button is enabled only when customSec is valid. The click handler checks it again
        // with let, so onStartRest never gets null.
        PhynixButton(
            text = stringResource(R.string.rest_start_now),
            onClick = { customSec?.let { actions.onStartRest(it) } },
            enabled = customSec != null,
            leadingIcon = Icons.Outlined.HourglassEmpty,
        )
    }
}
