/*
 * Compose screens for the two steps after a workout ends: reviewing it before saving, then showing
 * what the save produced. ReviewScreen draws a ReviewUiState and reports every edit through its
 * callbacks. Its only local state is which time picker is open. SavedScreen draws a SavedUiState
 * in one of two ways. Without a receipt it shows a pending-rewards note and the workout stats.
 * With a receipt it shows totals, reward rows, badge banners, the streak and level progress, all
 * built from the receipt items by the filtering helpers further down. Numbers placed inside
 * translated text go through iso so they keep their order in right-to-left layouts.
 */
package fit.phynix.app.feature.workout

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.Create
import androidx.compose.material.icons.outlined.Diamond
import androidx.compose.material.icons.outlined.EmojiEvents
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.MenuBook
import androidx.compose.material.icons.outlined.Receipt
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import fit.phynix.app.R
import fit.phynix.app.core.Formats
import fit.phynix.app.core.PastWorkoutError
import fit.phynix.app.data.remote.ProgressDto
import fit.phynix.app.data.remote.ReceiptDto
import fit.phynix.app.data.remote.ReceiptItemDto
import fit.phynix.app.data.remote.ReceiptStreakDto
import fit.phynix.app.feature.progress.LevelBadge
import fit.phynix.app.ui.components.BannerKind
import fit.phynix.app.ui.components.ButtonKind
import fit.phynix.app.ui.components.NoteBanner
import fit.phynix.app.ui.components.OrnamentDivider
import fit.phynix.app.ui.components.PhynixButton
import fit.phynix.app.ui.components.PhynixCard
import fit.phynix.app.ui.components.PhynixTextField
import fit.phynix.app.ui.components.RuleLine
import fit.phynix.app.ui.components.ScreenScaffold
import fit.phynix.app.ui.components.SubHeader
import fit.phynix.app.ui.components.SyncChip
import fit.phynix.app.ui.components.TextLink
import fit.phynix.app.ui.components.cardShape
import fit.phynix.app.ui.components.PhynixTimeDialog
import fit.phynix.app.ui.components.PickerField
import fit.phynix.app.ui.components.StatsCard
import fit.phynix.app.ui.theme.Phynix

/** Review — title, times, summary and notes of the workout before saving. */
@Composable
fun ReviewScreen(
    s: ReviewUiState,
    onTitle: (String) -> Unit,
    onNotes: (String) -> Unit,
    onStart: (Int) -> Unit,
    onEnd: (Int) -> Unit,
    onSave: () -> Unit,
    onBack: () -> Unit,
) {
    // 0 means no dialog is open. rememberSaveable keeps the value across configuration changes, so
    // an open picker reappears after rotation.
    var picking by rememberSaveable { mutableStateOf(0) } // 1 start, 2 end
    ScreenScaffold(
        topBar = {
            SubHeader(stringResource(R.string.review_title), stringResource(R.string.back), onBack)
        },
        bottomBar = {
            PhynixButton(
                stringResource(R.string.save_workout), onSave,
                leadingIcon = Icons.Outlined.Check,
                enabled = s.error == null, loading = s.saving,
            )
            TextLink(stringResource(R.string.back_to_workout), onBack,
                Modifier.align(Alignment.CenterHorizontally))
        },
    ) {
        // The scaffold body is expected to be a column, because the SavedScreen body below calls
        // align(Alignment.CenterHorizontally) on its children.
        Spacer(Modifier.height(8.dp))
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // The title is cut to 80 characters before it reaches onTitle, so a longer paste is
            // truncated rather than rejected. The state holder never sees more than 80 characters.
            PhynixTextField(
                value = s.title, onValueChange = { onTitle(it.take(80)) },
                label = stringResource(R.string.title_label), leadingIcon = Icons.Outlined.Create,
            )
            // Tapping either time opens the time picker.
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The click only sets picking to 1. The dialog itself is drawn after the scaffold,
                // from the picking value.
                PickerField(
                    stringResource(R.string.started_label), Formats.clock(s.startMs),
                    Icons.Outlined.Schedule, { picking = 1 }, Modifier.weight(1f),
                )
                // Sets picking to 2. The dialog then seeds from endMs and sends the chosen minute
                // to onEnd.
                PickerField(
                    stringResource(R.string.finished_label), Formats.clock(s.endMs),
                    Icons.Outlined.Schedule, { picking = 2 }, Modifier.weight(1f),
                )
            }
            // While an error is set, the Save button above is disabled (enabled = s.error ==
            // null), and this banner gives the reason in place of the usual hint.
            if (s.error != null) {
                NoteBanner(stringResource(s.error.messageRes()), kind = BannerKind.Error)
            } else {
                // With no error, needsTimeReview only changes the wording and turns the banner
                // from Info into a Warning. It never blocks saving.
                NoteBanner(
                    stringResource(
                        if (s.needsTimeReview) R.string.time_review_body
                        else R.string.check_times,
                    ),
                    kind = if (s.needsTimeReview) BannerKind.Warning else BannerKind.Info,
                    icon = Icons.Outlined.Info,
                )
            }
            // Exercise lines with their set counts, then the total duration.
            PhynixCard {
                // One row per exercise line, in the order the state lists them. An empty list
                // leaves only the duration row in the card.
                s.lines.forEach { line ->
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Text(line.name, color = Phynix.colors.ink, style = MaterialTheme.typography.titleSmall,
                            modifier = Modifier.weight(1f))
                        // The plural form is picked from the set count, and the count is also
                        // passed as the format argument. A custom exercise gets a " · " separator
                        // and the custom word after the count.
                        Text(
                            pluralStringResource(R.plurals.sets_count, line.sets, line.sets.toString()) +
                                if (line.custom) " · " + stringResource(R.string.custom_word) else "",
                            color = Phynix.colors.dim, style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
                // The duration row always comes after the exercise rows, even when there are none.
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                    Text(stringResource(R.string.stat_duration), color = Phynix.colors.dim,
                        style = MaterialTheme.typography.bodyLarge, modifier = Modifier.weight(1f))
                    // durationMin is formatted as given. Any rounding of the workout length
                    // happens where the state is built.
                    Text(stringResource(R.string.stat_minutes, s.durationMin.toString()),
                        color = Phynix.colors.dim, style = MaterialTheme.typography.bodyLarge)
                }
            }
            // Notes are cut to 1000 characters the same way the title is cut to 80.
            PhynixTextField(
                value = s.notes, onValueChange = { onNotes(it.take(1000)) },
                label = stringResource(R.string.notes_label),
            )
        }
        // Bottom padding so the last field is not flush against the bottom bar.
        Spacer(Modifier.height(16.dp))
    }
    // The dialog is composed outside the scaffold content, so it overlays the whole screen
    // whichever field opened it.
    if (picking != 0) {
        // The dialog is seeded from whichever time is being edited: startMs for picking 1, endMs
        // otherwise.
        val millis = if (picking == 1) s.startMs else s.endMs
        // The dialog wants minutes of the day, which are read back out of the formatted clock
        // string instead of the raw millis.
        val clock = Formats.clock(millis) // "HH:mm"
        // Requires a two-digit hour at the start and two-digit minutes at the end. For example,
        // "07:45" gives 7 * 60 + 45 = 465.
        val initial = clock.take(2).toInt() * 60 + clock.takeLast(2).toInt()
        // On confirm, the minute goes to onStart or onEnd depending on picking, and then picking
        // is reset, which closes the dialog. Dismissing only closes it.
        PhynixTimeDialog(
            initialMinutes = initial,
            onConfirm = { minute ->
                if (picking == 1) onStart(minute) else onEnd(minute)
                picking = 0
            },
            onDismiss = { picking = 0 },
        )
    }
}

/**
 * The when is an expression over the enum with no else branch, so adding a PastWorkoutError entry
 * will not compile until it gets a message here.
 */
fun PastWorkoutError.messageRes(): Int = when (this) {
    PastWorkoutError.END_NOT_AFTER_START -> R.string.err_end_before_start
    PastWorkoutError.END_IN_FUTURE -> R.string.err_end_future
    PastWorkoutError.TOO_LONG -> R.string.err_too_long
}

/** Saved — sync state, then the rewards of the receipt, or the workout
  * stats while there is no receipt yet. */
@Composable
fun SavedScreen(
    s: SavedUiState,
    onDone: () -> Unit,
    onJournal: () -> Unit,
    onReceipt: () -> Unit,
) {
    // The theme colours are read once and reused through the screen as c.
    val c = Phynix.colors
    // Copied into a local val so the null checks below smart-cast, including inside the bottomBar
    // lambda.
    val receipt = s.receipt
    ScreenScaffold(
        bottomBar = {
            PhynixButton(stringResource(R.string.done), onDone, leadingIcon = Icons.Outlined.Check)
            Spacer(Modifier.height(10.dp))
            // Only link the receipt once there is one to show.
            if (receipt != null) {
                // Only shown when a receipt exists; it replaces the journal button.
                PhynixButton(
                    stringResource(R.string.see_full_receipt), onReceipt,
                    kind = ButtonKind.Secondary, leadingIcon = Icons.Outlined.Receipt,
                )
            } else {
                // Without a receipt, the secondary action goes to the journal instead.
                PhynixButton(
                    stringResource(R.string.view_in_journal), onJournal,
                    kind = ButtonKind.Secondary, leadingIcon = Icons.Outlined.MenuBook,
                )
            }
        },
    ) {
        // Top spacing above the seal image.
        Spacer(Modifier.height(24.dp))
        // The seal is decorative (null description), cropped to a 96 dp circle and centred.
        Image(
            painter = painterResource(R.drawable.seal),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .size(96.dp)
                .clip(CircleShape)
                .align(Alignment.CenterHorizontally),
        )
        Spacer(Modifier.height(12.dp))
        // Marked as a heading for accessibility services, so they can jump to it.
        Text(
            stringResource(R.string.saved_title), color = c.ink,
            style = MaterialTheme.typography.headlineMedium, textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth().semantics { heading() },
        )
        Spacer(Modifier.height(12.dp))
        // Shows s.state as a chip, centred under the title, in both the receipt and the no-receipt
        // case.
        SyncChip(s.state, Modifier.align(Alignment.CenterHorizontally))

        Spacer(Modifier.height(16.dp))
        // What the workout earned, taken from the receipt; without one,
        // the workout stats stand in.
        OrnamentDivider(stringResource(R.string.rewards_heading))
        Spacer(Modifier.height(12.dp))
        // The no-receipt branch never reads receipt items. Everything it shows comes from
        // SavedUiState fields.
        if (receipt == null) {
            // preRewards picks between the "none" and the "pending" wording.
            PendingRewardsNote(s.preRewards)
            Spacer(Modifier.height(8.dp))
            // The reward-window text appears only in the pending case, not when preRewards is
            // true.
            if (!s.preRewards) {
                Text(
                    stringResource(R.string.rewards_window), color = c.dim,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            Spacer(Modifier.height(16.dp))
            // Stats from the saved workout: duration, exercise count and set count.
            StatsCard(s.durationMin, s.exercises, s.sets)
        } else {
            // Any outcome other than a full reward is explained first.
            if (receipt.outcome != "rewarded") OutcomeNote(receipt)
            // Computed once and shared by the first badge banner and the standalone fallback
            // below. It is null when the receipt has no streak.
            val streakLine = receipt.streak?.lineText()

            // Achievement items are shown only as badge banners. rewardItems leaves them out of
            // the reward rows.
            val badges = receipt.items.filter { it.kind == "achievement" }
            // Totals only for a rewarded receipt.
            if (receipt.outcome == "rewarded") {
                // Only confirmed XP counts toward the headline. For example, items with 50
                // confirmed and 20 pending XP show 50, with a sub-line for the 20 pending.
                val fullXp = receipt.confirmedXp()
                val pendingXp = receipt.pendingXp()
                // IntrinsicSize.Min makes the row as tall as its tallest child. Together with
                // fillMaxHeight in TotalCard, this gives both cells the same height even when only
                // one has a sub-line.
                Row(
                    Modifier.fillMaxWidth().height(IntrinsicSize.Min),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The pending sub-line is passed as null when nothing is pending, so that card
                    // then has no second line.
                    TotalCard(
                        Icons.Outlined.AutoAwesome, c.ember,
                        stringResource(R.string.xp_amount, fullXp.toString()).iso(),
                        if (pendingXp > 0) stringResource(R.string.totals_pending, pendingXp.toString()).iso() else null,
                        Modifier.weight(1f),
                    )
                    // Gems have no pending figure. The sub-line is always the gems label.
                    TotalCard(
                        Icons.Outlined.Diamond, c.sky,
                        stringResource(R.string.gems_total, receipt.confirmedGems().toString()).iso(),
                        stringResource(R.string.gems_label),
                        Modifier.weight(1f),
                    )
                }
                // Space between the totals row and the first reward row.
                Spacer(Modifier.height(8.dp))
            } else {
                // Slightly more space when there are no totals, between the outcome note and the
                // reward rows.
                Spacer(Modifier.height(12.dp))
            }

            // Reward lines, separated by rules.
            receipt.rewardItems().forEachIndexed { i, item ->
                if (i > 0) RuleLine()
                // A rule goes before every row except the first, so n rows get n - 1 rules.
                RewardRow(item)
            }

            // One banner per earned badge; the first one carries the streak line.
            badges.forEachIndexed { i, b ->
                Spacer(Modifier.height(8.dp))
                // Only the first badge carries the streak line, so the streak appears once however
                // many badges were earned.
                BadgeBanner(
                    title = stringResource(R.string.badge_earned, b.code.badgeName()),
                    body = if (i == 0) streakLine else null,
                )
            }
            // Without a badge, the streak line stands on its own.
            if (badges.isEmpty() && streakLine != null) {
                // Same spacing as before a badge banner, so the standalone streak line sits where
                // the first banner would have been.
                Spacer(Modifier.height(8.dp))
                Text(streakLine, color = c.ink, style = MaterialTheme.typography.titleSmall)
            }

            // Level badge and bar, then the next item unlock.
            s.progress?.let { progress ->
                Spacer(Modifier.height(16.dp))
                // The level badge keeps its own width; the progress bar takes the rest of the row.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Shows progress.level.
                    LevelBadge(progress.level)
                    // The box gives LevelBar all the width left after the badge.
                    Box(Modifier.weight(1f)) { LevelBar(progress) }
                }
                // Cloak below level 5, outfit below level 10, nothing after.
                val next = when {
                    // For example, level 3 shows the cloak at 5, level 7 the outfit at 10, and
                    // level 12 shows no line.
                    progress.level < 5 -> R.string.item_cloak to 5
                    // Levels 10 and above have no next item, so nothing is drawn after the bar.
                    progress.level >= 10 -> null
                    else -> R.string.item_outfit to 10
                }
                // The pair is unpacked into the item's string and the level it unlocks at. The
                // level goes through iso, like the other numbers.
                next?.let { (item, at) ->
                    Spacer(Modifier.height(6.dp))
                    Text(
                        stringResource(R.string.next_item, stringResource(item), at.toString().iso()),
                        color = c.dim, style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }

        // Bottom padding after either branch.
        Spacer(Modifier.height(16.dp))
    }
}

/** Totals cell: icon in the currency's tint, value and an optional sub-line. */
@Composable
private fun TotalCard(icon: ImageVector, tint: Color, value: String, sub: String?, modifier: Modifier = Modifier) {
    // Depends on a parent with a bounded height. In SavedScreen that is the IntrinsicSize.Min row,
    // which is what makes fillMaxHeight equalise the two cells.
    val c = Phynix.colors
    Column(
        modifier
            .fillMaxHeight()
            .clip(cardShape)
            .background(c.surface)
            .border(1.5.dp, c.line, cardShape)
            .padding(12.dp)
            .semantics(mergeDescendants = true) {},
    ) {
        // Icon and value share one line; the optional sub-line goes beneath them.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The icon has no content description. Merged semantics let the cell be read through
            // its texts alone.
            Icon(icon, null, Modifier.size(22.dp), tint)
            Text(value, color = c.ink, style = MaterialTheme.typography.titleLarge)
        }
        // No sub-line is drawn when sub is null.
        sub?.let { Text(it, color = c.dim, style = MaterialTheme.typography.bodySmall) }
    }
}

/** Earned-badge banner: trophy icon, title and an optional second line. */
@Composable
private fun BadgeBanner(title: String, body: String?) {
    // Uses the forest palette, which sets these banners apart from the surface-coloured total
    // cells.
    val c = Phynix.colors
    // mergeDescendants makes the trophy, title and body one accessibility node, read together.
    Row(
        Modifier
            .fillMaxWidth()
            .clip(cardShape)
            .background(c.forestSoft)
            .padding(16.dp)
            .semantics(mergeDescendants = true) {},
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 48 dp forest circle with an ember ring, holding the trophy icon.
        Box(
            Modifier.size(48.dp).clip(CircleShape).background(c.forest)
                .border(2.dp, c.ember, CircleShape),
            contentAlignment = Alignment.Center,
        ) { Icon(Icons.Outlined.EmojiEvents, null, Modifier.size(26.dp), c.onForest) }
        // The text column takes the width left after the trophy circle.
        Column(Modifier.weight(1f)) {
            // The title already contains the badge name, formatted by the caller.
            Text(title, color = c.forest, style = MaterialTheme.typography.titleSmall)
            // The second line appears only when body is non-null, which in SavedScreen means the
            // first badge with a streak.
            body?.let { Text(it, color = c.ink, style = MaterialTheme.typography.bodyMedium) }
        }
    }
}

/** Wraps [s] in Unicode first-strong isolates, so a number or date keeps its order in RTL text. */
fun iso(s: String): String = "\u2068$s\u2069"

/**
 * Both iso functions would compile to a static iso(String) on the JVM. The different JVM name
 * keeps the extension from clashing with the top-level function.
 */
@JvmName("isoOf")
fun String.iso(): String = iso(this)

/** XP of the confirmed items. */
fun ReceiptDto.confirmedXp(): Int = items.filter { it.status == "confirmed" }.sumOf { it.xp }

/** XP of the items still pending. */
fun ReceiptDto.pendingXp(): Int = items.filter { it.status == "pending" }.sumOf { it.xp }

/** Gems of the confirmed items. */
fun ReceiptDto.confirmedGems(): Int = items.filter { it.status == "confirmed" }.sumOf { it.gems }

/** The XP and gem items; achievements show as badge banners instead. */
fun ReceiptDto.rewardItems(): List<ReceiptItemDto> = items.filter { it.kind != "achievement" }

/** Streak line of a receipt: confirmed, or pending while the day can still change. */
@Composable
fun ReceiptStreakDto.lineText(): String = stringResource(
    if (status == "pending") R.string.streak_pending else R.string.streak_confirmed,
    "${count ?: 0}".iso(),
)

/** Display name of a badge code; unknown codes get the generic name. */
@Composable
fun String?.badgeName(): String = stringResource(
    when (this) {
        "first_steps" -> R.string.badge_first_steps
        "familiar_roads" -> R.string.badge_familiar_roads
        "finding_a_rhythm" -> R.string.badge_finding_a_rhythm
        "unbroken_flame" -> R.string.badge_unbroken_flame
        else -> R.string.badge_other
    },
)

/** No receipt yet: pending until the workout syncs, or none when the server gave it no rewards. */
@Composable
fun PendingRewardsNote(preRewards: Boolean) {
    // true gives the "none" title and body. false gives the "pending" pair, while the workout has
    // not yet received a receipt.
    NoteBanner(
        stringResource(if (preRewards) R.string.rewards_none_title else R.string.rewards_pending_title),
        body = stringResource(if (preRewards) R.string.rewards_none_body else R.string.rewards_pending_body),
        kind = BannerKind.Info,
        icon = Icons.Outlined.Schedule,
    )
}

/** Why a receipt earned no full reward; nothing for an outcome it does not know. */
@Composable
fun OutcomeNote(receipt: ReceiptDto) {
    // The else branch returns from the composable before NoteBanner, so unknown outcomes, and
    // "rewarded" if passed in, draw nothing.
    val (title, body) = when (receipt.outcome) {
        "copy" -> R.string.outcome_copy_title to R.string.outcome_copy_body
        "daily" -> R.string.outcome_daily_title to R.string.outcome_daily_body
        "grouped" -> R.string.outcome_grouped_title to R.string.outcome_grouped_body
        "late" -> R.string.outcome_late_title to R.string.outcome_late_body
        "weekly" -> R.string.outcome_weekly_title to R.string.outcome_weekly_body
        else -> return
    }
    // Always an Info banner, whatever the outcome.
    NoteBanner(stringResource(title), body = stringResource(body), kind = BannerKind.Info, icon = Icons.Outlined.Info)
}

/** One reward line: what it is for, why, and its XP and gems (pending ones marked). */
@Composable
fun RewardRow(item: ReceiptItemDto) {
    // The theme colours are read once for the texts below.
    val c = Phynix.colors
    // Unknown kinds fall back to the base item name, so every row always has a title.
    val name = when (item.kind) {
        "consistency" -> R.string.item_consistency
        "daily_gems" -> R.string.item_daily_gems
        "goal" -> R.string.item_goal
        "weekly" -> R.string.item_weekly
        "welcome" -> R.string.item_welcome
        else -> R.string.item_base
    }
    // An unknown or missing reason gives null, and the row then has no second line instead of a
    // generic reason.
    val reason = when (item.reason) {
        "beyond_target" -> R.string.reason_beyond_target
        "daily_gems" -> R.string.reason_daily_gems
        "first_of_day" -> R.string.reason_first_of_day
        "goal_pending" -> R.string.reason_goal_pending
        "no_target" -> R.string.reason_no_target
        "streak_under_14" -> R.string.reason_streak_under_14
        "weekly" -> R.string.reason_weekly
        "welcome" -> R.string.reason_welcome
        else -> null
    }
    // Zero amounts are left out. For example, xp 30 and gems 0 give only the XP text, while xp 30
    // and gems 5 give both joined by " · ". An item with neither shows an empty amount text.
    val amounts = listOfNotNull(
        if (item.xp > 0) stringResource(R.string.xp_amount, "${item.xp}".iso()) else null,
        if (item.gems > 0) stringResource(R.string.gems_amount, "${item.gems}".iso()) else null,
    )
    // Merged semantics read the name, reason, amounts and pending mark as one item.
    Row(
        Modifier.fillMaxWidth().padding(vertical = 10.dp).semantics(mergeDescendants = true) {},
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The name and reason take the free width, which pushes the amounts to the end.
        Column(Modifier.weight(1f)) {
            // name is always set, because the lookup above has an item_base fallback.
            Text(stringResource(name), color = c.ink, style = MaterialTheme.typography.titleSmall)
            reason?.let { Text(stringResource(it), color = c.dim, style = MaterialTheme.typography.bodySmall) }
        }
        // The amounts and the pending mark are aligned to the end edge.
        Column(horizontalAlignment = Alignment.End) {
            // When no amounts are listed, this shows an empty string.
            Text(amounts.joinToString(" · "), color = c.ink, style = MaterialTheme.typography.titleSmall)
            // Only status "pending" is marked. Any other status, confirmed included, shows just
            // the amounts.
            if (item.status == "pending") {
                Text(stringResource(R.string.status_pending), color = c.dim, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

/** XP into the current level against the XP the level spans. */
@Composable
fun LevelBar(progress: ProgressDto) {
    // The theme colours are read once for the bar and its label.
    val c = Phynix.colors
    // For example, xp 1250 with levelXp 1000 and nextLevelXp 1500 gives into 250 and span 500, so
    // the bar is half full.
    val into = progress.xp - progress.levelXp
    // A span of at least 1 keeps the division below finite when nextLevelXp is not above levelXp.
    val span = (progress.nextLevelXp - progress.levelXp).coerceAtLeast(1)
    // The label sits 6 dp below the bar.
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // The fraction is clamped to 0..1, so XP below levelXp draws an empty bar and XP past the
        // next level draws a full one. The text below still shows the raw numbers.
        LinearProgressIndicator(
            progress = { (into.toFloat() / span).coerceIn(0f, 1f) },
            modifier = Modifier.fillMaxWidth().height(8.dp).clip(CircleShape),
            color = c.ember,
            trackColor = c.raised,
        )
        // Shows the unclamped into and span values, each wrapped in isolates so the pair keeps its
        // order in RTL text.
        Text(
            stringResource(R.string.level_progress, "$into".iso(), "$span".iso()),
            color = c.dim, style = MaterialTheme.typography.bodySmall,
        )
    }
}
