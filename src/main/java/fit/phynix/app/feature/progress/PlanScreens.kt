/*
 * Renders the weekly rest-planning screen from a `PlanUiState` and sends every user action to a
 * `PlanViewModel`. `PlanScreen` picks the selected week from the progress data and shows a result
 * banner through `PlanNotice` and `rejectText`. It then shows either the active rest-week banner
 * or seven `DayRow`s plus a whole-week-off card. Each row toggle calls `vm.day`; the week card
 * first sets a confirm flag through `vm.askRestWeek`, and `RestWeekDialog` then calls
 * `vm.restWeek`. While `s.busy` is true, the toggles and action buttons are disabled or show
 * loading, so only one change is in flight from this screen.
 */
package fit.phynix.app.feature.progress

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Bedtime
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.CloudOff
import androidx.compose.material.icons.outlined.Hotel
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import fit.phynix.app.R
import fit.phynix.app.core.Formats
import fit.phynix.app.data.PlanResult
import fit.phynix.app.feature.workout.iso
import fit.phynix.app.ui.components.BannerKind
import fit.phynix.app.ui.components.ButtonKind
import fit.phynix.app.ui.components.NoteBanner
import fit.phynix.app.ui.components.PhynixButton
import fit.phynix.app.ui.components.RuleLine
import fit.phynix.app.ui.components.ScreenScaffold
import fit.phynix.app.ui.components.SegmentedControl
import fit.phynix.app.ui.components.SubHeader
import fit.phynix.app.ui.components.cardShape
import fit.phynix.app.ui.components.pillShape
import fit.phynix.app.ui.theme.Phynix
import java.time.LocalDate

/** Maps a server rejection code to copy; the gems case shows [gems]. */
@Composable
fun rejectText(code: String?, gems: Int): String = when (code) {
    "INSUFFICIENT_GEMS" -> stringResource(R.string.rej_gems, iso("$gems"))
    "SHIELD_ALREADY_HELD" -> stringResource(R.string.rej_shield_held)
    "REST_CAP_REACHED" -> stringResource(R.string.rej_cap)
    "REST_WEEK_WINDOW_CLOSED" -> stringResource(R.string.rej_week_closed)
    "REST_WEEK_ACTIVITY_EXISTS" -> stringResource(R.string.rej_week_activity)
    "REST_DAY_ALREADY_STARTED" -> stringResource(R.string.rej_day_started)
    "OUTSIDE_PLAN_WINDOW" -> stringResource(R.string.rej_window)
    "NO_POSITIVE_TARGET" -> stringResource(R.string.rej_no_target)
    "NOT_A_REST_WEEK" -> stringResource(R.string.rej_not_rest_week)
    else -> stringResource(R.string.plan_failed)
}

/** The result banner: offline, the server's reason, or a generic failure.
 *  Renders nothing on null or [PlanResult.Done]. */
@Composable
fun PlanNotice(r: PlanResult?, gems: Int) {
    // The polite live region sits on a Box that is always present, so a banner appearing or
    // changing inside it is announced without interrupting current speech.
    Box(modifier = Modifier.semantics { liveRegion = LiveRegionMode.Polite }) {
        when (r) {
            // A successful change leaves no banner, the same as having no result at all.
            null, PlanResult.Done -> Unit
            // Offline gets its own sky banner with a cloud icon, while the other failures share
            // the "not changed" title.
            PlanResult.Offline -> NoteBanner(
                title = stringResource(R.string.plan_offline_title),
                body = stringResource(R.string.plan_offline_body),
                kind = BannerKind.Sky,
                icon = Icons.Outlined.CloudOff,
            )
            is PlanResult.Rejected -> NoteBanner(
                title = stringResource(R.string.notice_not_changed),
                body = rejectText(r.code, gems),
            )
            // Uses the same generic body that `rejectText` falls back to for an unknown or null
            // code.
            PlanResult.Failed -> NoteBanner(
                title = stringResource(R.string.notice_not_changed),
                body = stringResource(R.string.plan_failed),
            )
        }
    }
}

/** A dashed rounded outline drawn behind the content, inset by half the stroke. */
private fun Modifier.dashedBorder(color: Color, radius: Dp): Modifier = drawBehind {
    // The stroke width is converted to pixels at draw time, so the dash outline scales with screen
    // density.
    val stroke = 1.5.dp.toPx()
    // The stroke is centred on the path, so insetting by half and shrinking by the full width
    // keeps it inside the bounds. Example: for a 100×50 px box with a 3 px stroke, the rect starts
    // at (1.5, 1.5) and is 97×47, so the outer edge lands exactly on 0 and 100.
    val inset = stroke / 2f
    // The dash pattern of 10 on and 8 off is in pixels, not dp, so dash length does not scale with
    // density the way the stroke does.
    drawRoundRect(
        color = color,
        topLeft = Offset(inset, inset),
        size = Size(size.width - stroke, size.height - stroke),
        cornerRadius = CornerRadius(radius.toPx()),
        style = Stroke(width = stroke, pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 8f))),
    )
}

/** One day of the plan week. A disabled day that isn't rest gets a dotted
 *  border, so it reads as reserved rather than broken. [reason] becomes the
 *  disabled row's state description so a screen reader announces why it's off. */
@Composable
private fun DayRow(
    date: LocalDate,
    on: Boolean,
    enabled: Boolean,
    past: Boolean,
    reason: String?,
    onToggle: (Boolean) -> Unit,
) {
    // The row takes its colours from `Phynix.colors`, the app theme's palette.
    val c = Phynix.colors
    // "Disabled" for styling means off and not toggleable. A rest day that is on but locked (for
    // example while busy or already started) keeps its solid sky border and gets no reason text.
    val disabled = !on && !enabled
    // Rows toggle via `toggleable` with the switch role.
    val rowA11y = Modifier
        .fillMaxWidth()
        .heightIn(min = 64.dp)
        .toggleable(value = on, enabled = enabled, role = Role.Switch, onValueChange = onToggle)
        // Expose the disabled reason so a screen reader speaks it.
        .then(if (disabled && reason != null) Modifier.semantics { stateDescription = reason } else Modifier)
        .padding(horizontal = 16.dp, vertical = 8.dp)
    // The toggle sits on the whole row, so the full-width row is the touch target; the chip inside
    // is only visual.
    Row(
        modifier = rowA11y,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weighted date column takes the remaining width, pushing the chip to the trailing
        // edge.
        Column(
            modifier = Modifier.weight(1f),
        ) {
            // The weekday is formatted with the "EEE" pattern, and the day-month line below uses
            // "d MMM".
            Text(Formats.date(date, pattern = "EEE"), style = MaterialTheme.typography.titleSmall, color = c.ink)
            // The day and month text goes through `iso`, as the other displayed numbers on this
            // screen do.
            Text(
                iso(Formats.date(date, pattern = "d MMM")),
                style = MaterialTheme.typography.bodySmall,
                color = c.dim,
            )
        }
        // Past + empty = nothing to draw. An empty dotted chip would claim a
        // reservation that no longer exists.
        if (past && !on) return
        // Chips keep a 48dp minimum touch height.
        val chip = Modifier
            .heightIn(min = 48.dp)
            .clip(pillShape)
            .background(if (on) c.skySoft else c.surface)
            .then(
                if (disabled) Modifier.dashedBorder(c.line, 24.dp)
                else Modifier.border(1.5.dp, if (on) c.sky else c.line, pillShape),
            )
            .padding(horizontal = 16.dp)
        // Reached only for future days, today, or past days that are rest. Past empty days return
        // before the chip is drawn.
        Row(
            modifier = chip,
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon has no content description; the label text and the row's switch state carry
            // the meaning.
            Icon(
                imageVector = if (on) Icons.Outlined.Bedtime else Icons.Outlined.Add,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = if (on) c.sky else c.dim,
            )
            // The label switches between the rest-day and add-rest strings, matching the icon and
            // colour choice above.
            Text(
                text = stringResource(if (on) R.string.plan_rest_day else R.string.plan_add_rest),
                style = MaterialTheme.typography.labelLarge,
                color = if (on) c.sky else c.dim,
            )
        }
    }
}

/**
 * Reads all display data from `s` and sends every action to `vm`. The two are separate parameters,
 * so whoever calls this decides where `s` comes from.
 */
@Composable
fun PlanScreen(
    s: PlanUiState,
    onBack: () -> Unit,
    vm: PlanViewModel = hiltViewModel(),
) {
    // Theme colours are read once and reused by every element of the screen.
    val c = Phynix.colors
    // Null progress drives the empty-state branch below.
    val p = s.progress
    // The Done button in the bottom bar only navigates back; each change is already sent to the
    // view model when it is made.
    ScreenScaffold(
        topBar = { SubHeader(stringResource(R.string.plan_title), stringResource(R.string.back), onBack) },
        bottomBar = {
            PhynixButton(text = stringResource(R.string.done), onClick = onBack, leadingIcon = Icons.Outlined.Check)
        },
    ) {
        // All sections stack with 16dp gaps, left-aligned.
        Column(verticalArrangement = Arrangement.spacedBy(16.dp), horizontalAlignment = Alignment.Start) {
            // While progress is null and loading has not finished, the column stays empty.
            if (p == null) {
                // No progress yet: a single banner once loading has finished.
                if (s.loaded) NoteBanner(stringResource(R.string.progress_empty_title), body = stringResource(R.string.progress_empty_body), kind = BannerKind.Info)
            } else {
                // Fall back to the first week if the selected index is out of range.
                val week = p.weeks.getOrNull(s.week) ?: p.weeks.firstOrNull()
                // An explicit notice wins over staleness. With no notice and `s.stale` true the
                // offline banner shows; with neither, nothing shows.
                PlanNotice(s.notice ?: if (s.stale) PlanResult.Offline else null, p.gems)

                // An empty week list leaves only the notice on screen.
                if (week != null) {
                    // This week / next week selector, shown only when the
                    // server returns more than one week.
                    if (p.weeks.size > 1) {
                        // Assumes index 1 is the next week and its `week` field is an ISO date
                        // string; `LocalDate.parse` throws on any other format. The range runs
                        // from that day to six days later.
                        val nextStart = LocalDate.parse(p.weeks[1].week)
                        val nextRange = stringResource(R.string.calendar_range, Formats.date(nextStart, pattern = "d MMM"), Formats.date(nextStart.plusDays(6), pattern = "d MMM"))
                        // The selected segment is `s.week` as an index, and a tap passes the new
                        // index to `vm.week`.
                        SegmentedControl(
                            options = listOf(stringResource(R.string.plan_this_week), stringResource(R.string.plan_next_week_range, nextRange)),
                            selected = s.week,
                            onSelected = vm::week,
                        )
                    }

                    // Both dates come from the server as ISO strings and drive every per-day
                    // decision below.
                    val start = LocalDate.parse(week.week)
                    val today = LocalDate.parse(p.today)
                    // A missing target counts as zero, which blocks adding rest days and selects
                    // the no-target intro.
                    val target = week.target ?: 0
                    // Rest days allowed are the days not needed for training. Example: target 5
                    // gives cap 2; target 9 would give −2, floored to 0.
                    val cap = (7 - target).coerceAtLeast(0)
                    // Range text for the shown week, used in the intro, the banner and the dialog.
                    val range = stringResource(R.string.calendar_range, Formats.date(start, pattern = "d MMM"), Formats.date(start.plusDays(6), pattern = "d MMM"))

                    // An active rest week replaces the whole day list with a banner and a cancel
                    // button.
                    if (week.restWeek) {
                        // Rest week already set: show it and offer to cancel.
                        NoteBanner(
                            title = stringResource(if (s.week == 1) R.string.plan_week_on_title_next else R.string.plan_week_on_title),
                            body = stringResource(R.string.plan_week_on_body, range),
                            kind = BannerKind.Sky,
                            icon = Icons.Outlined.Bedtime,
                        )
                        // Cancelling calls `restWeek` directly with false; only turning a rest
                        // week on goes through confirmation.
                        PhynixButton(
                            text = stringResource(R.string.plan_week_cancel),
                            onClick = { vm.restWeek(week.week, false) },
                            kind = ButtonKind.Secondary,
                            enabled = !s.busy,
                            loading = s.busy,
                        )
                    } else {
                        // With a positive target the intro states the target and the cap;
                        // otherwise it uses the no-target text.
                        Text(
                            text = if (target > 0) stringResource(R.string.plan_intro, iso("$target"), iso("$cap"))
                            else stringResource(R.string.plan_intro_none),
                            style = MaterialTheme.typography.bodyMedium,
                            color = c.ink,
                        )
                        Text(text = range, style = MaterialTheme.typography.labelLarge, color = c.dim)

                        // The planned count comes from the server's week record, not from counting
                        // the rows drawn below.
                        val active = week.restDaysPlanned
                        // Days are keyed by their `day` string, so they must match
                        // `LocalDate.toString()`, which is ISO yyyy-MM-dd. If a key repeats, the
                        // last entry wins.
                        val byDay = p.days.associateBy { it.day }
                        // The seven days, separated by rule lines.
                        Column(
                            modifier = Modifier.fillMaxWidth().clip(cardShape).background(c.surface).border(1.5.dp, c.line, cardShape),
                        ) {
                            // Long bounds because `plusDays` takes a long; seven days from the
                            // week start.
                            for (i in 0L..6L) {
                                val date = start.plusDays(i)
                                // A date missing from the map yields null, and the row shows as
                                // not rest.
                                val day = byDay[date.toString()]
                                // Both planned and actual rest states show the row as on.
                                val isRest = day?.state == "planned_rest" || day?.state == "rest"
                                // Rule lines go between rows, never above the first.
                                if (i > 0) RuleLine()

                                // Why a day can't be toggled; DayRow only
                                // shows it when the row is disabled.
                                val reason = when {
                                    // Checks run in order, so the first match wins. Example: today
                                    // with target 0 reports no-target, not day-started.
                                    target <= 0 -> R.string.rej_no_target
                                    // Not after today means today itself already counts as
                                    // started.
                                    !date.isAfter(today) -> R.string.rej_day_started
                                    // Reached only for future days with a target; a full plan
                                    // blocks adding more.
                                    active >= cap -> R.string.rej_cap
                                    else -> null
                                }?.let { stringResource(it) }

                                // Enabled requires not busy, a strictly future date, and either an
                                // existing rest day (removal is always allowed) or room under the
                                // cap. Example: target 5, cap 2, two planned: other future rows
                                // lock with the cap reason while the two rest rows stay removable.
                                // `past` is strictly before today, so today's row still draws its
                                // chip.
                                DayRow(
                                    date = date,
                                    on = isRest,
                                    enabled = !s.busy &&
                                        date.isAfter(today) &&
                                        (isRest || (target > 0 && active < cap)),
                                    past = date.isBefore(today),
                                    reason = reason,
                                    onToggle = { on -> vm.day(date, on) },
                                )
                            }
                        }
                        // The count line appears only with a positive target, since cap and count
                        // mean nothing otherwise.
                        if (target > 0) {
                            // Merging descendants makes the icon and text one screen-reader stop.
                            Row(
                                modifier = Modifier.semantics(mergeDescendants = true) {},
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // Decorative icon with a null description; the text carries the
                                // count.
                                Icon(Icons.Outlined.Bedtime, null, Modifier.size(16.dp), tint = c.sky)
                                // With active at or above cap the full message shows. Example:
                                // target 7 gives cap 0, so even zero planned reads as full.
                                Text(
                                    text = stringResource(
                                        if (active >= cap) R.string.plan_full else R.string.plan_count,
                                        iso("$active"), iso("$cap"),
                                    ),
                                    style = MaterialTheme.typography.bodySmall,
                                    color = c.dim,
                                )
                            }
                        }
                        // Whole week off: a card with a dashed outline.
                        val ghost = Modifier
                            .fillMaxWidth()
                            .clip(cardShape)
                            .background(c.surface)
                            .dashedBorder(c.line, 16.dp)
                            .padding(16.dp)
                        // The whole-week-off card only opens the confirmation; it changes nothing
                        // by itself.
                        Column(modifier = ghost, verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            // The heading semantics let screen readers jump to this card.
                            Row(
                                modifier = Modifier.semantics { heading() },
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // The hotel icon is tinted with the theme's ember colour.
                                Icon(Icons.Outlined.Hotel, null, Modifier.size(22.dp), tint = c.ember)
                                // Card title, styled as a small title.
                                Text(
                                    text = stringResource(R.string.plan_week_off_title),
                                    style = MaterialTheme.typography.titleSmall,
                                    color = c.ink,
                                )
                            }
                            // Card body text explaining the whole-week-off option.
                            Text(
                                text = stringResource(R.string.plan_week_off_body),
                                style = MaterialTheme.typography.bodyMedium,
                                color = c.ink,
                            )
                            // The tap sets the confirm flag through `askRestWeek(true)`; the
                            // button is disabled while busy.
                            PhynixButton(
                                text = stringResource(R.string.plan_week_off_cta),
                                onClick = { vm.askRestWeek(true) },
                                leadingIcon = Icons.Outlined.Hotel,
                                kind = ButtonKind.Secondary,
                                enabled = !s.busy,
                            )
                        }
                        // A rest week asks for confirmation first.
                        if (s.confirmRestWeek) {
                            // The dialog lives inside the non-rest-week branch. Confirming sends
                            // `restWeek(week.week, true)` for the displayed week; keeping clears
                            // the flag.
                            RestWeekDialog(
                                range = range,
                                streak = p.streak,
                                onKeep = { vm.askRestWeek(false) },
                                onConfirm = { vm.restWeek(week.week, true) },
                                busy = s.busy,
                            )
                        }
                    }
                }
            }
        }
        // Trailing space after the content column, inside the scaffold.
        Spacer(Modifier.height(16.dp))
    }
}

/** The rest-week confirm dialog. */
@Composable
private fun RestWeekDialog(
    range: String,
    streak: Int,
    onKeep: () -> Unit,
    onConfirm: () -> Unit,
    busy: Boolean,
) {
    // Same theme palette as the screen, so the dialog matches the cards.
    val c = Phynix.colors
    // A back press or outside tap runs `onKeep`, so dismissing always means keeping the week.
    Dialog(onDismissRequest = onKeep) {
        // The dialog draws its own card shape, background and border, since `Dialog` supplies
        // none.
        Column(
            modifier = Modifier
                .clip(cardShape)
                .background(c.surface)
                .border(1.5.dp, c.line, cardShape)
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The title is marked as a heading for screen-reader navigation.
            Text(
                text = stringResource(R.string.rest_confirm_title),
                style = MaterialTheme.typography.titleLarge,
                color = c.ink,
                modifier = Modifier.semantics { heading() },
            )
            // The body text gets the week range and the current streak.
            Text(
                text = stringResource(R.string.rest_confirm_body, range, iso("$streak")),
                style = MaterialTheme.typography.bodyMedium,
                color = c.ink,
            )
            // The shields line shows a fixed figure passed through `iso`.
            Text(
                text = stringResource(R.string.rest_confirm_shields, iso("210")),
                style = MaterialTheme.typography.bodyMedium,
                color = c.ink,
            )
            // The keep button has no busy handling here; it always calls `onKeep`.
            PhynixButton(
                text = stringResource(R.string.rest_keep),
                onClick = onKeep,
                leadingIcon = Icons.Outlined.ArrowBack,
                kind = ButtonKind.Secondary,
            )
            // The confirm button shows loading while a change is in flight.
            PhynixButton(
                text = stringResource(R.string.rest_confirm),
                onClick = onConfirm,
                leadingIcon = Icons.Outlined.Bedtime,
                loading = busy,
            )
        }
    }
}
