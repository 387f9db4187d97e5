/*
 * Renders the Train tab purely from TrainUiState and routes each tap to a TrainActions callback,
 * holding no state of its own. The scaffold content stacks a header plate, a resume card shown
 * only while an elapsed value exists, three start options and an offline note. A bottom sheet
 * drawn after the scaffold asks what to do with the running workout. It appears only when the
 * state requests it and an elapsed value exists.
 */
package fit.phynix.app.feature.train

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.DirectionsWalk
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.FitnessCenter
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material.icons.outlined.WifiOff
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import fit.phynix.app.R
import fit.phynix.app.ui.components.BannerKind
import fit.phynix.app.ui.components.ButtonKind
import fit.phynix.app.ui.components.HeaderPlate
import fit.phynix.app.ui.components.NoteBanner
import fit.phynix.app.ui.components.OptionRow
import fit.phynix.app.ui.components.OrnamentDivider
import fit.phynix.app.ui.components.PhynixBottomSheet
import fit.phynix.app.ui.components.PhynixButton
import fit.phynix.app.ui.components.ResumeCard
import fit.phynix.app.ui.components.ScreenScaffold
import fit.phynix.app.ui.components.TabTopBar
import fit.phynix.app.ui.components.TextLink
import fit.phynix.app.ui.theme.Phynix

/**
 * Train tab: resume card for a running workout, start options, and a sheet asking what to do
 * with the running workout.
 */
@Composable
fun TrainScreen(
    state: TrainUiState,
    actions: TrainActions,
) {
    // The scaffold gets no bottom bar and scrollable = false, so any rows added below should be
    // checked against that flag.
    ScreenScaffold(
        topBar = {
            TabTopBar(
                title = stringResource(R.string.nav_train),
                settingsContentDescription = stringResource(R.string.settings_description),
                onSettings = actions.onSettings,
            )
        },
        bottomBar = null,
        scrollable = false,
    ) {
        Spacer(Modifier.height(8.dp))
        HeaderPlate(drawable = R.drawable.plate_train)
        Spacer(Modifier.height(16.dp))

        // activeElapsed doubles as the running-workout flag: null means none, while a non-null
        // value is both the condition and the format argument for resume_detail, so the card never
        // formats a missing duration.
        if (state.activeElapsed != null) {
            ResumeCard(
                title = stringResource(R.string.resume_title),
                detail = stringResource(R.string.resume_detail, state.activeElapsed),
                ctaLabel = stringResource(R.string.resume_cta),
                onResume = actions.onResume,
            )
        }

        // The divider label separates the optional resume card from the start options that follow.
        OrnamentDivider(stringResource(R.string.start_something))

        // spacedBy(12.dp) puts 12 dp between consecutive children, including the offline banner
        // when it is present.
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // The three option rows render whether or not a workout is running. The running sheet
            // below is driven only by state flags, not directly by these taps.
            OptionRow(
                icon = Icons.Outlined.FitnessCenter,
                title = stringResource(R.string.opt_strength),
                subtitle = stringResource(R.string.opt_strength_sub),
                onClick = actions.onStrength,
            )
            OptionRow(
                icon = Icons.AutoMirrored.Outlined.DirectionsWalk,
                title = stringResource(R.string.opt_timed),
                subtitle = stringResource(R.string.opt_timed_sub),
                onClick = actions.onTimed,
            )
            OptionRow(
                icon = Icons.Outlined.CalendarMonth,
                title = stringResource(R.string.opt_past),
                subtitle = stringResource(R.string.opt_past_sub),
                onClick = actions.onPast,
            )
            // The banner is informational only. The rows above stay clickable while offline.
            if (!state.online) {
                NoteBanner(
                    title = stringResource(R.string.offline_workouts_banner),
                    kind = BannerKind.Info,
                    icon = Icons.Outlined.WifiOff,
                )
            }
        }
        Spacer(Modifier.height(16.dp))
    }

    // Both checks are needed because the sheet body formats activeElapsed. A showRunningSheet left
    // true with no active workout hides the sheet instead of showing it without a duration.
    if (state.showRunningSheet && state.activeElapsed != null) {
        // Dismissing the sheet calls onKeepAndCancel, the same action as the Keep button, so
        // closing it never reaches the discard action.
        PhynixBottomSheet(onDismiss = actions.onKeepAndCancel) {
            Text(
                stringResource(R.string.running_title),
                color = Phynix.colors.ink,
                style = MaterialTheme.typography.headlineSmall,
            )
            Text(
                stringResource(R.string.running_body, state.activeElapsed),
                color = Phynix.colors.dim,
                style = MaterialTheme.typography.bodyLarge,
            )
            // Primary choice: reuses onResume, the same callback as the resume card.
            PhynixButton(
                stringResource(R.string.running_resume),
                actions.onResume,
                leadingIcon = Icons.Outlined.PlayArrow,
            )
            PhynixButton(
                stringResource(R.string.running_keep),
                actions.onKeepAndCancel,
                kind = ButtonKind.Secondary,
            )
            // The only path here to onDiscardAndStartNew, styled as a destructive text link, the
            // least prominent of the three choices.
            TextLink(
                stringResource(R.string.running_discard),
                actions.onDiscardAndStartNew,
                destructive = true,
            )
        }
    }
}
