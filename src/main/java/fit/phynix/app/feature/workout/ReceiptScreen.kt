/*
 * Renders a ReceiptUiState once loaded is true: title, time text and SyncChip come first. With no
 * receipt, a note on pending rewards follows; otherwise the receipt's reward day and details
 * follow. Only a "rewarded" outcome gets the itemised card with its total, and any other outcome
 * gets OutcomeNote. Pending parts, earned badges, the streak line and the edit note follow for
 * every receipt.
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
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import fit.phynix.app.R
import fit.phynix.app.ui.components.BannerKind
import fit.phynix.app.ui.components.NoteBanner
import fit.phynix.app.ui.components.PhynixCard
import fit.phynix.app.ui.components.RuleLine
import fit.phynix.app.ui.components.ScreenScaffold
import fit.phynix.app.ui.components.SubHeader
import fit.phynix.app.ui.components.SyncChip
import fit.phynix.app.ui.theme.Phynix

/** Receipt — the workout, its sync state and reward day, then every reward line and the total. */
@Composable
fun ReceiptScreen(state: ReceiptUiState, onBack: () -> Unit) {
    val c = Phynix.colors
    // A local val, so after the null check below the compiler treats it as non-null throughout the
    // else branch.
    val receipt = state.receipt
    ScreenScaffold(
        topBar = {
            SubHeader(stringResource(R.string.receipt_title), stringResource(R.string.back), onBack)
        },
    ) {
        // Nothing to show until the flows have answered.
        if (state.loaded) {
            Spacer(Modifier.height(8.dp))
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // A blank title draws nothing rather than an empty heading; a shown title is
                    // marked as a heading for screen readers.
                    if (state.title.isNotBlank()) {
                        Text(
                            state.title, color = c.ink, style = MaterialTheme.typography.headlineSmall,
                            modifier = Modifier.semantics { heading() },
                        )
                    }
                    Text(state.whenText, color = c.dim, style = MaterialTheme.typography.bodyMedium)
                }
                SyncChip(state.sync)
                if (receipt == null) {
                    // No receipt yet: only preRewards is shown, with none of the lines below.
                    PendingRewardsNote(state.preRewards)
                } else {
                    Text(
                        stringResource(R.string.receipt_reward_day, state.rewardDay.iso()),
                        color = c.dim, style = MaterialTheme.typography.bodyMedium,
                    )
                    // Any outcome string other than exactly "rewarded" skips the item card and
                    // total.
                    if (receipt.outcome != "rewarded") OutcomeNote(receipt)
                    else PhynixCard {
                        // Rules go between items only, so a single item has none above it.
                        receipt.rewardItems().forEachIndexed { i, item ->
                            if (i > 0) RuleLine()
                            RewardRow(item)
                        }
                        // One rule separates the last item from the total row.
                        RuleLine()
                        Row(
                            Modifier.fillMaxWidth().padding(vertical = 10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                stringResource(R.string.receipt_total), color = c.ink,
                                style = MaterialTheme.typography.titleSmall, modifier = Modifier.weight(1f),
                            )
                            // The total shows confirmedXp() and confirmedGems() from the receipt,
                            // each through iso(), not a sum of the rows drawn above.
                            Text(
                                stringResource(
                                    R.string.receipt_total_value,
                                    "${receipt.confirmedXp()}".iso(), "${receipt.confirmedGems()}".iso(),
                                ),
                                color = c.ink, style = MaterialTheme.typography.titleSmall,
                            )
                        }
                    }
                    // Outside the outcome branch, so this note also appears under OutcomeNote when
                    // any item's status is "pending".
                    if (receipt.items.any { it.status == "pending" }) {
                        Text(
                            stringResource(R.string.receipt_parts_pending),
                            color = c.dim, style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    // One line per achievement item, named through badgeName(), whatever the
                    // outcome.
                    receipt.items.filter { it.kind == "achievement" }.forEach {
                        Text(
                            stringResource(R.string.badge_earned, it.code.badgeName()),
                            color = c.forest, style = MaterialTheme.typography.titleSmall,
                        )
                    }
                    // A null streak adds no line.
                    receipt.streak?.let {
                        Text(it.lineText(), color = c.ink, style = MaterialTheme.typography.titleSmall)
                    }
                    NoteBanner(
                        stringResource(R.string.receipt_edit_note),
                        kind = BannerKind.Info,
                        icon = Icons.Outlined.Info,
                    )
                }
            }
        }
        // Drawn even before loaded, so the scaffold always holds at least this spacer.
        Spacer(Modifier.height(16.dp))
    }
}
