/*
 * Renders the journal tab from a JournalUiState and hands every user intent to JournalActions; the
 * only state it keeps itself is which deleted workout is awaiting a decision. Top to bottom it
 * stacks a session-expired banner, progress and week cards, a restore card and an unsynced-count
 * row with a sync button. Below those come the workouts, grouped by day, each group in a bordered
 * card of rows. Tapping a deleted row stores its id in pendingDelete, which opens a dialog to
 * restore it or retry the remote delete. The private helpers build the row text, the
 * Saturday-first week strip, the restore progress and the change-note banners.
 */
package fit.phynix.app.feature.journal

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Login
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.CloudDownload
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.MenuBook
import androidx.compose.material.icons.outlined.Sync
import androidx.compose.material.icons.outlined.TrackChanges
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import fit.phynix.app.R
import fit.phynix.app.core.Formats
import fit.phynix.app.data.local.NOTE_DELETE_DROPPED
import fit.phynix.app.data.sync.RestoreProgress
import fit.phynix.app.feature.progress.ProgressCard
import fit.phynix.app.ui.components.BannerKind
import fit.phynix.app.ui.components.ButtonKind
import fit.phynix.app.ui.components.ConfirmDialog
import fit.phynix.app.ui.components.HeaderPlate
import fit.phynix.app.ui.components.NoteBanner
import fit.phynix.app.ui.components.OrnamentDivider
import fit.phynix.app.ui.components.PhynixButton
import fit.phynix.app.ui.components.RuleLine
import fit.phynix.app.ui.components.ScreenScaffold
import fit.phynix.app.ui.components.SyncChip
import fit.phynix.app.ui.components.TabTopBar
import fit.phynix.app.ui.components.TextLink
import fit.phynix.app.ui.components.cardShape
import fit.phynix.app.ui.components.pillShape
import fit.phynix.app.ui.theme.Phynix
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.TextStyle

/**
 * Reads state without changing it; apart from pendingDelete, every change goes out through an
 * actions callback, so the caller owns all journal data.
 */
@Composable
fun JournalScreen(state: JournalUiState, actions: JournalActions) {
    val colors = Phynix.colors
    // The workout awaiting a remote-delete retry — non-null shows the Retry /
    // Undelete dialog.
    var pendingDelete by rememberSaveable { mutableStateOf<String?>(null) }

    // Each of the three exits clears pendingDelete before calling out, so the dialog closes
    // whichever path is taken. Because the id is saveable, an open dialog comes back after a
    // configuration change. Confirm restores and dismiss retries, matching their labels.
    pendingDelete?.let { id ->
        ConfirmDialog(
            title = stringResource(R.string.delete_failed_title),
            body = stringResource(R.string.delete_failed_body),
            confirmLabel = stringResource(R.string.delete_failed_restore),
            dismissLabel = stringResource(R.string.delete_failed_retry),
            onConfirm = { pendingDelete = null; actions.onRestore(id) },
            onDismiss = { pendingDelete = null; actions.onRetryDelete(id) },
            onClose = { pendingDelete = null },
        )
    }

    // The top bar's only action is the settings entry, wired straight to actions.onSettings.
    ScreenScaffold(
        topBar = {
            TabTopBar(
                title = stringResource(R.string.nav_journal),
                settingsContentDescription = stringResource(R.string.settings_description),
                onSettings = actions.onSettings,
            )
        },
    ) {
        Spacer(Modifier.height(8.dp))
        HeaderPlate(R.drawable.plate_journal)
        Spacer(Modifier.height(16.dp))

        // Status cards share 12dp spacing, and each appears only when its state field is set: a
        // non-null object, true, or a count above zero.
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // A dead token blocks syncing — say so before anything else.
            if (state.sessionExpired) SessionExpiredBanner(actions.onReSignIn)

            // A null progress or week simply omits that card; no placeholder takes its place.
            state.progress?.let { ProgressCard(it, onProgress = actions.onProgress) }
            state.week?.let { WeekCard(it) }

            // Fetching the user's workouts back from the cloud after a restore.
            state.restore?.let { RestoreCard(it) }

            // Unsynced count + manual sync.
            if (state.unsynced > 0) {
                // Two weight(1f) children split the row in half, so the count text wraps within
                // its half instead of pushing the button off screen.
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The plural form is chosen from the count and the same number is passed as
                    // the format argument, so 1 and 5 can read differently.
                    Text(
                        pluralStringResource(R.plurals.backup_waiting, state.unsynced, state.unsynced.toString()),
                        Modifier.weight(1f),
                        color = colors.dim,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    // The Box carries the weight, so the button is laid out inside half the row's
                    // width.
                    Box(Modifier.weight(1f)) {
                        PhynixButton(
                            stringResource(R.string.sync_now),
                            onClick = actions.onSyncNow,
                            kind = ButtonKind.Secondary,
                            leadingIcon = Icons.Outlined.Sync,
                        )
                    }
                }
            }
        }

        // An empty day list shows only the info banner, but the status cards above still render,
        // so a user with pending syncs or a restore in progress still sees them.
        if (state.days.isEmpty()) {
            Spacer(Modifier.height(12.dp))
            NoteBanner(
                title = stringResource(R.string.empty_title),
                body = stringResource(R.string.empty_body),
                kind = BannerKind.Info,
                icon = Icons.Outlined.MenuBook,
            )
        } else {
            // Groups render in the order the state lists them; each gets a divider labelled by
            // dayLabel, then its own card.
            state.days.forEach { group ->
                OrnamentDivider(dayLabel(group.day, state.today))
                // Booklet page container; rows separated by a rule line.
                Column(
                    Modifier.fillMaxWidth().clip(cardShape).background(colors.surface)
                        .border(1.5.dp, colors.line, cardShape),
                ) {
                    // A rule goes only before rows after the first, so a group of n rows gets n−1
                    // rules.
                    group.items.forEachIndexed { index, item ->
                        if (index > 0) RuleLine()
                        // The callbacks capture this item, so each row reports its own id.
                        JournalRow(
                            item,
                            onDismissNote = { actions.onDismissNote(item.id) },
                            onClick = {
                                // Tombstones never open in the editor;
                                // tapping one offers the recovery path instead.
                                if (item.deleted) pendingDelete = item.id
                                else actions.onOpen(item.id)
                            },
                        )
                    }
                }
            }
        }
        // Bottom spacing so the last card does not sit flush against the scaffold's edge.
        Spacer(Modifier.height(16.dp))
    }
}

/**
 * Compares against the today value from state rather than the device clock, so labels agree with
 * how the state grouped the days. If today is Wednesday, a Tuesday group reads as yesterday and a
 * Monday group falls through to the weekday-day-month pattern, as does any future date.
 */
@Composable
private fun dayLabel(date: LocalDate, today: LocalDate): String = when (date) {
    today -> stringResource(R.string.today)
    today.minusDays(1) -> stringResource(R.string.yesterday)
    else -> Formats.date(date, pattern = "EEEE d MMMM")
}

/**
 * Builds one meta line of time, duration and exercise count, plus at most one status suffix,
 * joined with a middle dot. A deleted workout gets the deleted-here suffix even if addedLater is
 * also true, because when takes the first matching branch.
 */
@Composable
private fun JournalRow(item: JournalItem, onDismissNote: () -> Unit, onClick: () -> Unit) {
    val parts = listOf(
        Formats.clock(item.startMs),
        stringResource(R.string.stat_minutes, item.minutes.toString()),
        pluralStringResource(R.plurals.exercises_count, item.exercises, item.exercises.toString()),
    ).toMutableList()
    // A deleted workout is not "later" — it is gone — so the two notes never share a row.
    when {
        item.deleted -> parts.add(stringResource(R.string.deleted_here))
        item.addedLater -> parts.add(stringResource(R.string.added_later))
    }
    // The whole text block is one clickable with the Button role. The change-note card is placed
    // after this Column, outside the clickable, so tapping its dismiss link never opens the
    // workout.
    Column(
        Modifier.fillMaxWidth()
            .clickable(role = Role.Button, onClick = onClick)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // A blank or whitespace-only title falls back to the untitled string.
        Text(item.title.ifBlank { stringResource(R.string.workout_untitled) }, color = Phynix.colors.ink, style = MaterialTheme.typography.titleSmall)
        Text(parts.joinToString(" · "), color = Phynix.colors.dim, style = MaterialTheme.typography.bodyMedium)
        // The sync chip is shown for every row whatever its state; SyncChip decides how each state
        // looks.
        SyncChip(item.state)
        // A losing concurrent edit preserved by sync — say so.
        if (item.copy) ConflictCopyBadge()
    }
    // A non-zero note explains a change made to this workout, with a dismiss link.
    if (item.note != 0) {
        // The 16dp side padding lines the note up with the row text above it.
        Box(Modifier.padding(horizontal = 16.dp).padding(bottom = 12.dp)) {
            ChangeNoteCard(item.note, item.title, onDismissNote)
        }
    }
}

/**
 * ui.done and ui.todayIndex use the positions of the Saturday-first list below, not DayOfWeek
 * values. With todayIndex 2, Monday gets the thicker ring.
 */
@Composable
private fun WeekCard(ui: WeekUi) {
    val colors = Phynix.colors
    // The week starts on Saturday.
    val days = listOf(
        DayOfWeek.SATURDAY, DayOfWeek.SUNDAY, DayOfWeek.MONDAY,
        DayOfWeek.TUESDAY, DayOfWeek.WEDNESDAY, DayOfWeek.THURSDAY, DayOfWeek.FRIDAY,
    )
    // Day names follow the first locale of the configuration's LocaleList.
    val locale = LocalConfiguration.current.locales[0]
    // Same bordered card surface as the day groups, with inner padding added.
    Column(
        Modifier.fillMaxWidth().clip(cardShape).background(colors.surface)
            .border(1.5.dp, colors.line, cardShape).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Outlined.TrackChanges, null, Modifier.size(24.dp), tint = colors.forest)
            Column {
                // Both counts are passed as strings into one format resource, for example daysDone
                // 3 and target 5.
                Text(stringResource(R.string.week_title, ui.daysDone.toString(), ui.target.toString()), color = colors.ink, style = MaterialTheme.typography.titleSmall)
                Text(stringResource(R.string.week_runs), color = colors.dim, style = MaterialTheme.typography.bodySmall)
            }
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            days.forEachIndexed { i, day ->
                // Short day names can be ambiguous, so screen readers are given the
                // full name together with the day's state.
                val name = day.getDisplayName(TextStyle.SHORT, locale)
                val full = day.getDisplayName(TextStyle.FULL, locale)
                // A done list shorter than seven, or empty, leaves the missing days not done
                // instead of throwing.
                val done = ui.done.getOrNull(i) ?: false
                val state = stringResource(if (done) R.string.day_done else R.string.day_not_done)
                // Merging descendants makes the disc and its short label a single accessibility
                // node that is read out as the full day name and its state.
                Column(
                    Modifier.semantics(mergeDescendants = true) { contentDescription = "$full, $state" },
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The disc is the indicator: filled with a check when done, a thicker
                    // forest ring for today, a plain outline otherwise.
                    Box(
                        Modifier.size(36.dp).clip(CircleShape)
                            .background(if (done) colors.forest else colors.surface)
                            .border(if (i == ui.todayIndex) 2.5.dp else 1.5.dp, if (done || i == ui.todayIndex) colors.forest else colors.line, CircleShape),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Only done days get the check, tinted onForest so it shows against the
                        // forest fill.
                        if (done) Icon(Icons.Outlined.Check, null, Modifier.size(20.dp), tint = colors.onForest)
                    }
                    // Centred under the disc.
                    Text(name, color = colors.dim, style = MaterialTheme.typography.labelSmall, textAlign = TextAlign.Center)
                }
            }
        }
    }
}

/**
 * Progress of fetching the user's remote workouts back after a restore.
 */
@Composable
private fun RestoreCard(progress: RestoreProgress) {
    // The progress bar and every line of text go in the banner's content slot, since the banner is
    // given no body.
    val colors = Phynix.colors
    // The Sky kind sets the restore card apart from the warning and error banners used elsewhere
    // on this screen.
    NoteBanner(
        title = stringResource(R.string.restore_title),
        kind = BannerKind.Sky,
        icon = Icons.Outlined.CloudDownload,
    ) {
        // Determinate bar while we know the total; otherwise the
        // sentence below carries the progress on its own.
        progress.total?.let { total ->
            Box(Modifier.fillMaxWidth().height(10.dp).clip(CircleShape).background(colors.raised)) {
                // The fill width is restored divided by total and clamped: 30 of 120 fills 0.25,
                // 130 of 120 is capped at 1, and a total of 0 gives an empty bar.
                Box(
                    Modifier
                        .fillMaxWidth(fraction = if (total == 0) 0f else (progress.restored.toFloat() / total).coerceIn(0f, 1f))
                        .height(10.dp)
                        .background(colors.sky),
                )
            }
        }
        // With a known total the text reads restored of total; without one, only the restored
        // count is given.
        Text(
            text = progress.total
                ?.let { stringResource(R.string.restore_progress, progress.restored.toString(), it.toString()) }
                ?: stringResource(R.string.restore_count_only, progress.restored.toString()),
            color = colors.ink,
            style = MaterialTheme.typography.bodyMedium,
        )
        // A failure adds a danger-coloured line but leaves the bar and count visible, showing how
        // far the restore got.
        if (progress.failed) {
            Text(
                stringResource(R.string.restore_failed),
                color = colors.danger,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        // The explanatory body is shown in every restore state, including a failed one.
        Text(
            stringResource(R.string.restore_body),
            color = colors.ink,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/** The badge on a workout kept as a conflict copy. */
@Composable
fun ConflictCopyBadge() {
    // A compact pill in ember tones, sized to its content, so it can sit under the sync chip
    // without stretching the row.
    val colors = Phynix.colors
    Row(
        Modifier.clip(pillShape).background(colors.emberSoft)
            .padding(horizontal = 10.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Outlined.ContentCopy, null, Modifier.size(16.dp), tint = colors.ember)
        Text(stringResource(R.string.conflict_copy_badge), color = colors.ember, style = MaterialTheme.typography.labelMedium)
    }
}

/**
 * The heading comes from the kind: the dropped-delete note has a heading only, and the body is
 * null. Any other value formats the title, or the untitled fallback, into the heading and adds a
 * body. Both cases use the Warning kind and the same icon. The dismiss link only calls onDismiss,
 * and JournalRow routes that to onDismissNote with the row's id.
 */
@Composable
fun ChangeNoteCard(kind: Int, title: String, onDismiss: () -> Unit) {
    // Kind 2: a delete was dropped; any other kind: the workout was changed.
    val (heading, body) = when (kind) {
        // The check is against the NOTE_DELETE_DROPPED constant, so the branch follows that
        // constant if its value ever changes.
        NOTE_DELETE_DROPPED -> stringResource(R.string.note_delete_dropped) to null
        else -> stringResource(
            R.string.note_changed_title,
            title.ifBlank { stringResource(R.string.workout_untitled) },
        ) to stringResource(R.string.note_changed_body)
    }
    NoteBanner(title = heading, body = body, kind = BannerKind.Warning, icon = Icons.Outlined.ContentCopy) {
        TextLink(stringResource(R.string.note_dismiss), onClick = onDismiss)
    }
}

/** The session has expired and syncing has stopped. */
@Composable
fun SessionExpiredBanner(onSignIn: () -> Unit) {
    // Error kind with a sign-in link; JournalScreen shows this first in the status column and
    // wires the link to actions.onReSignIn.
    NoteBanner(
        title = stringResource(R.string.session_expired_title),
        body = stringResource(R.string.session_expired_body),
        kind = BannerKind.Error,
        icon = Icons.AutoMirrored.Outlined.Login,
    ) {
        TextLink(stringResource(R.string.reauth), onClick = onSignIn)
    }
}
