/*
 * Draws the streak-shield screen from a ShieldUiState and sends every user action to
 * ShieldViewModel. While progress is null the screen is blank until loading ends, then shows an
 * empty-state banner. Once progress exists, the state flags decide what appears: stale, notice,
 * bought, pending, busy and confirm pick the banners, which buttons are enabled, and which
 * explanatory note is shown. Buying takes two steps: the main button calls askBuy(true), and the
 * confirmation sheet appears whenever confirm is set. In the sheet, buy commits the purchase,
 * while "not now" and dismissing both call askBuy(false).
 */
package fit.phynix.app.feature.progress

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Block
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Diamond
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material.icons.outlined.HourglassEmpty
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material.icons.outlined.Shield
import androidx.compose.material.icons.outlined.Wifi
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import fit.phynix.app.R
import fit.phynix.app.core.Formats
import fit.phynix.app.data.PlanResult
import fit.phynix.app.feature.workout.iso
import fit.phynix.app.ui.components.BannerKind
import fit.phynix.app.ui.components.ButtonKind
import fit.phynix.app.ui.components.NoteBanner
import fit.phynix.app.ui.components.OrnamentDivider
import fit.phynix.app.ui.components.PhynixBottomSheet
import fit.phynix.app.ui.components.PhynixButton
import fit.phynix.app.ui.components.RuleLine
import fit.phynix.app.ui.components.ScreenScaffold
import fit.phynix.app.ui.components.SubHeader
import fit.phynix.app.ui.components.cardShape
import fit.phynix.app.ui.theme.Phynix
import java.time.LocalDate

/** Price of one streak shield, in gems. */
const val SHIELD_PRICE = 30

/**
 * Shows one figure as a card with an icon, a value and a label. Merging descendants makes a screen
 * reader read the value and label as one item, and the icon has no description of its own. The
 * caller supplies the modifier so that both cards in a row can share the width by weight.
 */
@Composable
private fun Stat(icon: ImageVector, value: String, label: String, modifier: Modifier) {
    val c = Phynix.colors
    Column(
        modifier.clip(cardShape).background(c.surface)
            .border(1.5.dp, c.line, cardShape).padding(14.dp).semantics(mergeDescendants = true) {},
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(22.dp), tint = c.sky)
        Text(value, style = MaterialTheme.typography.titleMedium, color = c.ink)
        Text(label, style = MaterialTheme.typography.bodySmall, color = c.dim)
    }
}

@Composable
private fun HowRow(icon: ImageVector, text: String) {
    // Top alignment keeps the icon beside the first line when the text wraps, and the weighted
    // text takes whatever width the 24dp icon leaves.
    Row(Modifier.fillMaxWidth().semantics(mergeDescendants = true) {}, horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(24.dp), tint = Phynix.colors.forest)
        Text(text, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium, color = Phynix.colors.ink)
    }
}

/**
 * Shows one label/value line of the purchase summary, with the value pushed to the right edge. The
 * bold flag only swaps bodyMedium for titleSmall, which marks the final balance line. The 36dp
 * minimum height keeps the rows evenly spaced.
 */
@Composable
private fun SumRow(label: String, value: String, bold: Boolean = false) {
    val style = if (bold) MaterialTheme.typography.titleSmall else MaterialTheme.typography.bodyMedium
    Row(
        Modifier.fillMaxWidth().heightIn(min = 36.dp).semantics(mergeDescendants = true) {},
        horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, style = style, color = Phynix.colors.ink, modifier = Modifier.weight(1f))
        Text(value.iso(), style = style, color = Phynix.colors.ink)
    }
}

/**
 * The screen reads all of its content from s and p, and changes nothing itself. Toggling, checking
 * and buying all go through vm, and onBack is used only by the header.
 */
@Composable
fun ShieldScreen(s: ShieldUiState, onBack: () -> Unit, vm: ShieldViewModel) {
    val c = Phynix.colors
    val p = s.progress
    ScreenScaffold(topBar = { SubHeader(stringResource(R.string.link_shield), stringResource(R.string.back), onBack) }) {
        Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
            // Before the first load finishes, loaded is false and nothing is drawn. After loading,
            // a null progress means there is no data, so the info banner explains that.
            if (p == null) {
                if (s.loaded) NoteBanner(stringResource(R.string.progress_empty_title), body = stringResource(R.string.progress_empty_body), kind = BannerKind.Info)
            } else {
                // hero — the shield art is decor; the stats below carry the meaning
                Image(
                    painterResource(R.drawable.shield_plate), null,
                    Modifier.fillMaxWidth().aspectRatio(1.8348624f).clip(cardShape).border(1.5.dp, c.line, cardShape),
                    contentScale = ContentScale.Crop
                )
                // An explicit notice takes priority. Without one, a stale state is shown as
                // PlanResult.Offline, and otherwise null is passed.
                PlanNotice(s.notice ?: if (s.stale) PlanResult.Offline else null, gems = p.gems)
                // The Row is always composed, even when empty, so the polite live region already
                // exists when the bought banner appears. That lets a screen reader announce the
                // banner without interrupting.
                Row(Modifier.semantics { liveRegion = LiveRegionMode.Polite }, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    if (s.bought) NoteBanner(stringResource(R.string.shield_bought_title), body = stringResource(R.string.shield_bought_body), kind = BannerKind.Success)
                }
                if (s.pending) NoteBanner(stringResource(R.string.shield_pending_title), body = stringResource(R.string.shield_pending_body), kind = BannerKind.Sky, icon = Icons.Outlined.HourglassEmpty)
                Text(stringResource(R.string.shield_intro), style = MaterialTheme.typography.bodyMedium, color = c.ink)
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                    // shieldHeld is a Boolean, so the held count can only be "1" or "0"; this
                    // matches the limit note shown further down.
                    Stat(Icons.Outlined.Shield, stringResource(R.string.shield_held_of, if (p.shieldHeld) "1" else "0"), stringResource(R.string.shield_held_label), Modifier.weight(1f))
                    Stat(Icons.Outlined.Diamond, "${p.gems}".iso(), stringResource(R.string.shield_gems_label), Modifier.weight(1f))
                }
                // auto-protect — the whole row toggles; the switch only shows the value
                Row(
                    Modifier.fillMaxWidth().heightIn(min = 64.dp).toggleable(
                        value = p.autoProtect, enabled = !s.busy, role = Role.Switch, onValueChange = vm::auto
                    ),
                    horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                        Text(stringResource(R.string.shield_auto), style = MaterialTheme.typography.titleSmall, color = c.ink)
                        Text(
                            stringResource(if (p.autoProtect) R.string.shield_auto_on else R.string.shield_auto_off),
                            style = MaterialTheme.typography.bodySmall, color = c.dim
                        )
                    }
                    // With a null onCheckedChange the switch only displays the value and takes no
                    // taps of its own. Taps reach the row's toggleable, which is disabled while
                    // busy and passes the new value to vm::auto.
                    Switch(
                        checked = p.autoProtect, onCheckedChange = null,
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = c.onForest, checkedTrackColor = c.forest,
                            uncheckedThumbColor = c.dim, uncheckedTrackColor = c.raised, uncheckedBorderColor = c.line
                        )
                    )
                }
                // Example: 30 gems gives true, because the test includes equality, while 29 gives
                // false.
                val canBuy = p.gems >= SHIELD_PRICE
                // The label reads "checking" while a purchase is pending. The button is enabled
                // only when all of these hold: no shield is held, the player can afford one,
                // nothing is pending, no request is busy, and the data is not stale.
                PhynixButton(
                    stringResource(if (s.pending) R.string.shield_checking else R.string.shield_buy, "$SHIELD_PRICE".iso()),
                    onClick = { vm.askBuy(true) },
                    leadingIcon = Icons.Outlined.Shield,
                    enabled = !p.shieldHeld && canBuy && !s.pending && !s.busy && !s.stale
                )
                // A retry is offered only in the two states that block buying while waiting on the
                // server: pending and stale.
                if (s.pending || s.stale) PhynixButton(stringResource(R.string.check_again), onClick = vm::check, leadingIcon = Icons.Outlined.Refresh, kind = ButtonKind.Secondary)
                // The branches are checked in order, so the first matching reason wins. For
                // example, a player who already holds a shield sees the limit note even when the
                // data is stale or gems are short. The last branch is reached only when buying is
                // possible.
                val note = when {
                    p.shieldHeld -> stringResource(R.string.shield_limit)
                    s.pending -> stringResource(R.string.shield_pending_body)
                    s.stale -> stringResource(R.string.shield_offline_note)
                    !canBuy -> stringResource(R.string.rej_gems, "${p.gems}".iso())
                    else -> stringResource(R.string.shield_next_note)
                }
                Text(note, style = MaterialTheme.typography.bodySmall, color = c.dim)
                // how it works
                OrnamentDivider(stringResource(R.string.shield_how))
                HowRow(Icons.Outlined.HourglassEmpty, stringResource(R.string.shield_how1))
                HowRow(Icons.Outlined.Shield, stringResource(R.string.shield_how2))
                HowRow(Icons.Outlined.Block, stringResource(R.string.shield_how3))
                HowRow(Icons.Outlined.Wifi, stringResource(R.string.shield_how4))
                HowRow(Icons.Outlined.FavoriteBorder, stringResource(R.string.shield_how5))
                // covered days, only shown if any
                val covered = p.days.filter { it.state == "protected" }.sortedByDescending { it.day }
                if (covered.isNotEmpty()) {
                    OrnamentDivider(stringResource(R.string.shield_history))
                    Column(
                        Modifier.fillMaxWidth().clip(cardShape).background(c.surface)
                            .border(1.5.dp, c.line, cardShape).padding(horizontal = 16.dp),
                        verticalArrangement = Arrangement.Top
                    ) {
                        // A RuleLine is drawn only between entries, so a single covered day has no
                        // divider.
                        covered.forEachIndexed { i, cd ->
                            if (i > 0) RuleLine()
                            Row(
                                Modifier.fillMaxWidth().heightIn(min = 56.dp).semantics(mergeDescendants = true) {},
                                horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically
                            ) {
                                Icon(Icons.Outlined.Shield, contentDescription = null, modifier = Modifier.size(22.dp), tint = c.ember)
                                Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                                    // The ISO day string is parsed, then formatted with the short
                                    // pattern, for example a weekday, day number and abbreviated
                                    // month.
                                    Text(
                                        stringResource(R.string.shield_covered, Formats.date(LocalDate.parse(cd.day), pattern = "EEE d MMM").iso()),
                                        style = MaterialTheme.typography.titleSmall, color = c.ink
                                    )
                                    Text(stringResource(R.string.shield_streak_kept), style = MaterialTheme.typography.bodySmall, color = c.dim)
                                }
                                Text(stringResource(R.string.shield_one_day), style = MaterialTheme.typography.titleSmall, color = c.ink)
                            }
                        }
                    }
                }
                // The sheet shares the screen's progress snapshot, so its figures match the stats
                // cards shown above it.
                if (s.confirm) {
                    PhynixBottomSheet(onDismiss = { vm.askBuy(false) }) {
                        Text(stringResource(R.string.shield_confirm_title), style = MaterialTheme.typography.titleLarge, color = c.ink,
                            modifier = Modifier.semantics { heading() })
                        Column(Modifier.fillMaxWidth().clip(cardShape).background(c.raised).padding(12.dp), verticalArrangement = Arrangement.Top) {
                            SumRow(stringResource(R.string.shield_price), stringResource(R.string.gems_held, "$SHIELD_PRICE"), false)
                            SumRow(stringResource(R.string.shield_gems_now), stringResource(R.string.gems_held, "${p.gems}"), false)
                            // The balance after buying is computed as gems minus price. For
                            // example, 45 gems gives 15. Because the buy button needs canBuy,
                            // opening the sheet from that button starts from at least the price.
                            SumRow(stringResource(R.string.shield_after), stringResource(R.string.gems_held, "${p.gems - SHIELD_PRICE}"), true)
                        }
                        Text(stringResource(R.string.shield_confirm_note), style = MaterialTheme.typography.bodySmall, color = c.dim)
                        // This button commits the purchase through vm::buy and shows a loading
                        // state while busy is true.
                        PhynixButton(stringResource(R.string.shield_buy, "$SHIELD_PRICE".iso()), onClick = vm::buy, leadingIcon = Icons.Outlined.Shield, loading = s.busy)
                        // The secondary button is disabled while busy, so it cannot close the
                        // sheet during a purchase.
                        PhynixButton(stringResource(R.string.not_now), onClick = { vm.askBuy(false) }, kind = ButtonKind.Secondary, leadingIcon = Icons.Outlined.Close, enabled = !s.busy)
                    }
                }
            }
        }
        // The spacer sits outside the content column and adds fixed space after the last item.
        Spacer(Modifier.height(16.dp))
    }
}
