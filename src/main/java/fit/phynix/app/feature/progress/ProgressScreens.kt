/*
 * Draws the progress screens from the server's progress data. ProgressScreen shows level, the
 * streak with its next milestone, and a card whose rows call onOpenShield, onOpenPlan and
 * onOpenBadges. After that card it shows the current week and the days already reckoned, and it
 * shows only an empty note, or nothing, while progress is null. BadgesScreen matches earned
 * achievements against BADGES and gates two items on level, showing everything locked when
 * progress is null. LevelReachedScreen needs only the old and new levels, and MILESTONES, BADGES
 * and dayState map server values to string resources.
 */
package fit.phynix.app.feature.progress

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.CloudOff
import androidx.compose.material.icons.outlined.Diamond
import androidx.compose.material.icons.outlined.EmojiEvents
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Shield
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import fit.phynix.app.R
import fit.phynix.app.core.Formats
import fit.phynix.app.feature.workout.LevelBar
import fit.phynix.app.feature.workout.badgeName
import fit.phynix.app.feature.workout.iso
import fit.phynix.app.ui.components.BannerKind
import fit.phynix.app.ui.components.NoteBanner
import fit.phynix.app.ui.components.OrnamentDivider
import fit.phynix.app.ui.components.PhynixButton
import fit.phynix.app.ui.components.PhynixCard
import fit.phynix.app.ui.components.RuleLine
import fit.phynix.app.ui.components.ScreenScaffold
import fit.phynix.app.ui.components.SettingsRow
import fit.phynix.app.ui.components.SubHeader
import fit.phynix.app.ui.components.cardShape
import fit.phynix.app.ui.theme.Phynix
import java.time.LocalDate

/** Streak milestones; the next one above the streak gives the "N more days" line. */
private val MILESTONES = listOf(7 to R.string.milestone_7, 14 to R.string.milestone_14, 28 to R.string.milestone_28)

/** Badge codes in display order, each with its description. */
private val BADGES = listOf(
    "first_steps" to R.string.badge_desc_first,
    "finding_a_rhythm" to R.string.badge_desc_rhythm,
    "familiar_roads" to R.string.badge_desc_roads,
    "unbroken_flame" to R.string.badge_desc_flame,
)

/** Day states from the server as text; planned rest reads as rest. */
private fun dayState(state: String) = when (state) {
    "activity" -> R.string.day_state_activity
    "rest", "planned_rest" -> R.string.day_state_rest
    "protected" -> R.string.day_state_protected
    "missed" -> R.string.day_state_missed
    "pending" -> R.string.day_state_pending
    "today" -> R.string.day_state_today
    else -> R.string.day_state_none
}

/** Progress overview: level and XP, streak, gems and shield, the rest plan, badges and the reward days. */
@Composable
fun ProgressScreen(
    state: ProgressUiState,
    onBack: () -> Unit,
    onOpenBadges: () -> Unit,
    onOpenShield: () -> Unit,
    onOpenPlan: () -> Unit,
) {
    val c = Phynix.colors
    val p = state.progress
    ScreenScaffold(topBar = { SubHeader(stringResource(R.string.progress_title), stringResource(R.string.back), onBack) }) {
        Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
            // While progress is null, loaded chooses between the empty-state banner and a blank
            // column, so a screen still waiting for data does not claim there is no progress.
            if (p == null) {
                if (state.loaded) NoteBanner(stringResource(R.string.progress_empty_title), body = stringResource(R.string.progress_empty_body), kind = BannerKind.Info)
            } else {
                // A stale snapshot still renders in full; the Sky banner only sits above it.
                if (state.stale) NoteBanner(stringResource(R.string.progress_stale_title), body = stringResource(R.string.progress_stale_body), kind = BannerKind.Sky, icon = Icons.Outlined.CloudOff)
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    LevelBadge(p.level)
                    Box(Modifier.weight(1f)) { LevelBar(p) }
                }

                OrnamentDivider(stringResource(R.string.streak_heading))
                Text(stringResource(R.string.streak_days, iso("${p.streak}")), style = MaterialTheme.typography.titleMedium, color = c.ink)
                if (p.bonusActive) Text(stringResource(R.string.streak_bonus_on), style = MaterialTheme.typography.bodyMedium, color = c.forest)
                // MILESTONES is ascending, so the first entry strictly above the streak is the
                // next one: streak 9 gives 14 and more = 5, streak 7 also gives 14, and a streak
                // of 28 or more shows no line.
                MILESTONES.firstOrNull { it.first > p.streak }?.let { (next, name) ->
                    val more = next - p.streak
                    // pluralStringResource picks the plural form from more, while the number shown
                    // goes through iso().
                    Text(stringResource(name) + " · " + pluralStringResource(R.plurals.streak_more, more, iso("$more")), style = MaterialTheme.typography.bodySmall, color = c.dim)
                }

                OrnamentDivider(stringResource(R.string.gems_shield_heading))
                PhynixCard {
                    SettingsRow(Icons.Outlined.Diamond, stringResource(R.string.gems_amount, iso("${p.gems}")), stringResource(R.string.gems_row_sub))
                    RuleLine()
                    // The subtitle switches on shieldHeld; this row and the two below are the only
                    // clickable rows in the card.
                    SettingsRow(
                        Icons.Outlined.Shield, stringResource(R.string.link_shield),
                        stringResource(if (p.shieldHeld) R.string.shield_row_on else R.string.shield_row_off),
                        onClick = onOpenShield,
                    )
                    RuleLine()
                    SettingsRow(Icons.Outlined.CalendarMonth, stringResource(R.string.plan_title), stringResource(R.string.reward_calendar_sub), onClick = onOpenPlan)
                    RuleLine()
                    SettingsRow(Icons.Outlined.EmojiEvents, stringResource(R.string.badges_title), stringResource(R.string.badges_row_sub), onClick = onOpenBadges)
                }

                // This week's count against its target, then the reward days, newest first.
                p.weeks.firstOrNull()?.let { w ->
                    OrnamentDivider(stringResource(R.string.reward_calendar))
                    // Only the first entry of weeks is used; with a null target the divider still
                    // appears but no count line, e.g. activeDays 3 and target 4 fill week_title
                    // with 3 and 4.
                    w.target?.let { Text(stringResource(R.string.week_title, iso("${w.activeDays}"), iso("$it")), style = MaterialTheme.typography.titleSmall, color = c.ink) }
                }
                // Days after today are the plan's; this list keeps the ones already reckoned.
                val days = p.days.filter { it.day <= p.today }
                // day is ISO text, since it is parsed with LocalDate.parse below, and the filter
                // above compares it to today as strings, which orders same-length yyyy-MM-dd text
                // by date; an empty result shows no card.
                if (days.isNotEmpty()) {
                    PhynixCard {
                        // RuleLine goes between rows only, never above the first.
                        days.sortedWith(ProgressDayDescending()).forEachIndexed { i, d ->
                            if (i > 0) RuleLine()
                            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                                // LocalDate.parse throws DateTimeParseException on text that is
                                // not an ISO date, so every kept day must be in that form.
                                Text(iso(Formats.date(LocalDate.parse(d.day), pattern = "EEE d MMM")), style = MaterialTheme.typography.bodyMedium, color = c.ink)
                                // States unknown to dayState fall to day_state_none instead of
                                // failing.
                                Text(stringResource(dayState(d.state)), style = MaterialTheme.typography.bodyMedium, color = c.dim)
                            }
                        }
                    }
                }
            }
        }
        // This spacer sits outside the column, so it appears even when progress is null.
        Spacer(Modifier.height(16.dp))
    }
}

/** Badges earned and still locked, then the items that levels unlock. */
@Composable
fun BadgesScreen(state: ProgressUiState, onBack: () -> Unit) {
    val c = Phynix.colors
    val p = state.progress
    ScreenScaffold(topBar = { SubHeader(stringResource(R.string.badges_title), stringResource(R.string.back), onBack) }) {
        Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Text(stringResource(R.string.badges_note), style = MaterialTheme.typography.bodyMedium, color = c.ink)
            // associateBy keeps the last achievement for a repeated code; a null progress gives an
            // empty map, so every badge shows as locked.
            val earned = p?.achievements.orEmpty().associateBy { it.code }
            // Only codes listed in BADGES count: earning first_steps plus a code not in the list
            // gives 1 of 4.
            Text(stringResource(R.string.badge_so_far, iso("${BADGES.count { it.first in earned }}"), iso("${BADGES.size}")), style = MaterialTheme.typography.titleSmall, color = c.ink)
            PhynixCard {
                BADGES.forEachIndexed { i, (code, desc) ->
                    if (i > 0) RuleLine()
                    // A present day gives the trophy icon and the date in d MMM yyyy form; no
                    // entry gives the lock icon and item_locked.
                    val day = earned[code]?.day
                    SettingsRow(
                        if (day != null) Icons.Outlined.EmojiEvents else Icons.Outlined.Lock, code.badgeName(),
                        stringResource(desc) + " · " + (day?.let { iso(Formats.date(LocalDate.parse(it), pattern = "d MMM yyyy")) } ?: stringResource(R.string.item_locked)),
                    )
                }
            }
            Text(stringResource(R.string.badges_later), style = MaterialTheme.typography.bodySmall, color = c.dim)

            OrnamentDivider(stringResource(R.string.earned_items))
            // No progress counts as level 0, so both items show locked.
            val level = p?.level ?: 0
            PhynixCard {
                // Each item unlocks once level reaches its threshold: level 7 earns the cloak at 5
                // but leaves the outfit at 10 locked.
                listOf(R.string.item_cloak to 5, R.string.item_outfit to 10).forEachIndexed { i, (item, at) ->
                    if (i > 0) RuleLine()
                    SettingsRow(
                        if (level >= at) Icons.Outlined.EmojiEvents else Icons.Outlined.Lock, stringResource(item),
                        stringResource(if (level >= at) R.string.item_earned else R.string.item_locked),
                    )
                }
            }
            Text(stringResource(R.string.collection_note), style = MaterialTheme.typography.bodySmall, color = c.dim)
        }
        Spacer(Modifier.height(16.dp))
    }
}

/** Shown once for a level rise; reaching level 5 also shows the cloak it unlocks. */
@Composable
fun LevelReachedScreen(from: Int, to: Int, onBack: () -> Unit) {
    val c = Phynix.colors
    ScreenScaffold(topBar = { SubHeader(stringResource(R.string.level_reached), stringResource(R.string.back), onBack) }) {
        Column(verticalArrangement = Arrangement.spacedBy(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            LevelBadge(to)
            Text(stringResource(R.string.level_earned, iso("$to")), style = MaterialTheme.typography.headlineSmall, color = c.ink)
            // Shown only when the rise crosses level 5: from 4 to 6 shows the cloak, from 5 to 6
            // or from 2 to 4 does not.
            if (from < 5 && to >= 5) {
                // A fixed aspect ratio with Crop fills the full-width box, which is clipped and
                // bordered with the card shape; the null description leaves the plate unannounced
                // while the text below names the item.
                Image(
                    painterResource(R.drawable.cloak_plate), null,
                    Modifier.fillMaxWidth().aspectRatio(1.8348624f).clip(cardShape).border(1.5.dp, c.line, cardShape),
                    contentScale = ContentScale.Crop,
                )
                Text(stringResource(R.string.item_cloak) + " · " + stringResource(R.string.item_earned), style = MaterialTheme.typography.titleSmall, color = c.ink)
            }
            Text(stringResource(R.string.level_kept), style = MaterialTheme.typography.bodySmall, color = c.dim)
            // Done and the header's back both call onBack.
            PhynixButton(stringResource(R.string.done), onClick = onBack)
        }
        Spacer(Modifier.height(16.dp))
    }
}
