/*
 * Renders the weekly-target settings screen, where a target of 1 to 7 days or no target is chosen.
 * The screen holds no state: every highlight comes from WeeklyTargetUiState, and every tap goes
 * out through a WeeklyTargetActions callback, so a change shows only once the caller passes in
 * updated state. When the week is partial and a target is set, an extra card offers two start
 * choices. Back and save are handed straight to the scaffold's header and bottom button.
 */
package fit.phynix.app.feature.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import fit.phynix.app.R
import fit.phynix.app.core.StartChoice
import fit.phynix.app.ui.components.ChoiceRow
import fit.phynix.app.ui.components.NumberChip
import fit.phynix.app.ui.components.PhynixButton
import fit.phynix.app.ui.components.ScreenScaffold
import fit.phynix.app.ui.components.SubHeader
import fit.phynix.app.ui.components.cardShape
import fit.phynix.app.ui.theme.Phynix

/** Change weekly target. */
@Composable
fun WeeklyTargetScreen(state: WeeklyTargetUiState, actions: WeeklyTargetActions) {
    // Theme colors used for the body text and the partial-week card.
    val c = Phynix.colors
    ScreenScaffold(
        topBar = {
            SubHeader(title = stringResource(R.string.target_title), backLabel = stringResource(R.string.back), onBack = actions.onBack)
        },
        bottomBar = {
            PhynixButton(stringResource(R.string.save_target), onClick = actions.onSave, leadingIcon = Icons.Outlined.Check)
        },
    ) {
        Spacer(Modifier.height(8.dp))
        Text(stringResource(R.string.target_body), color = c.dim, style = MaterialTheme.typography.bodyLarge)
        Spacer(Modifier.height(16.dp))
        Text(stringResource(R.string.target_days_label), color = c.ink, style = MaterialTheme.typography.titleSmall)
        Spacer(Modifier.height(8.dp))
        // Day chips 1..7 in two rows
        Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
            // Chips are split four and three across two rows; because each chip has weight 1f,
            // every row divides its width evenly, so first-row chips get a quarter each and
            // second-row chips a third.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                for (n in 1..4) Chip(n, state, actions)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                for (n in 5..7) Chip(n, state, actions)
            }
        }
        Spacer(Modifier.height(12.dp))
        // no target option
        ChoiceRow(
            title = stringResource(R.string.target_none_title),
            selected = state.target == null,
            onClick = { actions.onTarget(null) },
            subtitle = stringResource(R.string.target_none_sub),
        )
        // Both conditions are needed: with no target set there is no figure to offer, so the card
        // is hidden even in a partial week.
        if (state.partialWeek && state.target != null) {
            Spacer(Modifier.height(12.dp))
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(cardShape)
                    .background(c.skySoft)
                    .border(1.5.dp, c.sky, cardShape)
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Text(
                    pluralStringResource(R.plurals.target_partial_title, state.daysLeft, state.daysLeft.toString(), state.fromDayName),
                    color = c.ink, style = MaterialTheme.typography.titleSmall,
                )
                ChoiceRow(
                    title = pluralStringResource(R.plurals.target_reduced, state.reduced, state.reduced.toString(), state.target.toString()),
                    selected = state.choice == StartChoice.THIS_WEEK_REDUCED,
                    onClick = { actions.onChoice(StartChoice.THIS_WEEK_REDUCED) },
                    bordered = false,
                )
                ChoiceRow(
                    title = stringResource(R.string.target_next),
                    selected = state.choice == StartChoice.NEXT_SATURDAY,
                    onClick = { actions.onChoice(StartChoice.NEXT_SATURDAY) },
                    bordered = false,
                )
            }
        }
        Spacer(Modifier.height(16.dp))
    }
}

/**
 * RowScope receiver gives access to weight, so the helper only works inside the day rows above.
 */
@Composable
private fun RowScope.Chip(
    n: Int,
    state: WeeklyTargetUiState,
    actions: WeeklyTargetActions,
) {
    NumberChip(
        label = n,
        selected = state.target == n,
        onClick = { actions.onTarget(n) },
        modifier = Modifier.weight(1f),
    )
}
