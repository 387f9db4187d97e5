/*
 * Renders the settings screen as a stateless view. Every value it shows comes from a
 * SettingsUiState, and every gesture is passed to a callback on SettingsActions, so the screen
 * changes only when the caller supplies a new state. The scrolling column holds account,
 * preference, unit and backup cards, then a sign-out button and an optional build row. Two
 * overlays are driven by state flags: the sign-out bottom sheet from SignOutSheet, which lists
 * data that is not yet backed up, and a dialog shown when revoking fails, which offers a
 * local-only sign-out.
 */
package fit.phynix.app.feature.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Logout
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.CloudOff
import androidx.compose.material.icons.outlined.Email
import androidx.compose.material.icons.outlined.NotificationsActive
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Science
import androidx.compose.material.icons.outlined.Sync
import androidx.compose.material.icons.outlined.TrackChanges
import androidx.compose.material.icons.outlined.Translate
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import fit.phynix.app.R
import fit.phynix.app.core.Formats
import fit.phynix.app.core.SignOutCounts
import fit.phynix.app.feature.auth.ltr
import fit.phynix.app.feature.journal.SessionExpiredBanner
import fit.phynix.app.ui.components.BannerKind
import fit.phynix.app.ui.components.ButtonKind
import fit.phynix.app.ui.components.ConfirmDialog
import fit.phynix.app.ui.components.NoteBanner
import fit.phynix.app.ui.components.OrnamentDivider
import fit.phynix.app.ui.components.PhynixBottomSheet
import fit.phynix.app.ui.components.PhynixButton
import fit.phynix.app.ui.components.PhynixCard
import fit.phynix.app.ui.components.RuleLine
import fit.phynix.app.ui.components.ScreenScaffold
import fit.phynix.app.ui.components.SegmentedControl
import fit.phynix.app.ui.components.SettingsRow
import fit.phynix.app.ui.components.SubHeader
import fit.phynix.app.ui.components.SyncChip
import fit.phynix.app.ui.components.SyncState
import fit.phynix.app.ui.components.TextLink
import fit.phynix.app.ui.theme.Phynix

@Composable
fun SettingsScreen(state: SettingsUiState, actions: SettingsActions) {
    val c = Phynix.colors
    ScreenScaffold(topBar = { SubHeader(stringResource(R.string.settings_title), stringResource(R.string.back), onBack = actions.onBack) }) {
        // The banner stays up as long as profileRejected is true. Dismiss only calls
        // onDismissRejected, so the caller must clear the flag to hide it.
        if (state.profileRejected) {
            NoteBanner(stringResource(R.string.profile_rejected), kind = BannerKind.Warning,
                action = { TextLink(stringResource(R.string.rest_dismiss), actions.onDismissRejected) })
        }

        OrnamentDivider(stringResource(R.string.section_account))
        PhynixCard {
            SettingsRow(Icons.Outlined.Email, stringResource(R.string.email_label), ltr(state.email))
            RuleLine()
            SettingsRow(Icons.Outlined.Person, stringResource(R.string.name_row), state.displayName, onClick = actions.onName)
        }

        OrnamentDivider(stringResource(R.string.section_prefs))
        PhynixCard {
            SettingsRow(Icons.Outlined.Translate, stringResource(R.string.language_row), state.languageName, onClick = actions.onLanguage)
            RuleLine()
            // With weeklyTarget 3, the row shows the target_days plural for quantity 3 with "3" as
            // its argument. A null target shows target_value_none instead.
            SettingsRow(
                Icons.Outlined.TrackChanges, stringResource(R.string.target_row),
                state.weeklyTarget?.let { pluralStringResource(R.plurals.target_days, it, it.toString()) } ?: stringResource(R.string.target_value_none),
                onClick = actions.onTarget,
            )
            RuleLine()
            SettingsRow(Icons.Outlined.CalendarMonth, stringResource(R.string.reward_calendar), stringResource(R.string.reward_calendar_sub), onClick = actions.onCalendar)
            RuleLine()
            // Tapping the row and flipping the switch both call onRestAlert with the inverse of
            // restAlert, so either gesture toggles the same setting. Nothing is toggled here; the
            // switch only moves when a new state arrives.
            SettingsRow(
                Icons.Outlined.NotificationsActive, stringResource(R.string.rest_row),
                stringResource(if (state.restAlert) R.string.on else R.string.off),
                onClick = { actions.onRestAlert(!state.restAlert) },
                trailing = { Switch(checked = state.restAlert, onCheckedChange = actions.onRestAlert) },
            )
        }

        Spacer(Modifier.height(12.dp))
        PhynixCard {
            Text(stringResource(R.string.unit_title), color = c.dim, style = MaterialTheme.typography.bodyMedium)
            // The unit is a plain string. "lb" selects index 1, and any other value, even an
            // unexpected one, selects index 0 (kg). Picking index 1 sends "lb"; picking anything
            // else sends "kg".
            SegmentedControl(listOf(stringResource(R.string.kg), stringResource(R.string.lb)), if (state.unit == "lb") 1 else 0, { actions.onUnit(if (it == 1) "lb" else "kg") })
            Text(stringResource(R.string.unit_hint), color = c.dim, style = MaterialTheme.typography.bodyMedium)
        }

        OrnamentDivider(stringResource(R.string.section_backup))
        PhynixCard {
            // The order of the branches matters. With sessionExpired true and unsynced 4, the chip
            // shows SignInToSync, not Pending. A positive count gives Pending only while the
            // session is valid; otherwise the chip shows Synced.
            SyncChip(
                when {
                    state.sessionExpired -> SyncState.SignInToSync
                    state.unsynced > 0 -> SyncState.Pending
                    else -> SyncState.Synced
                }
            )
            // With unsynced 2, this shows the backup_waiting plural for 2. A count of zero or
            // below shows backup_all.
            Text(
                if (state.unsynced > 0) pluralStringResource(R.plurals.backup_waiting, state.unsynced, state.unsynced.toString()) else stringResource(R.string.backup_all),
                color = c.ink, style = MaterialTheme.typography.bodyLarge,
            )
            // The line is left out when lastSyncedMs is null. Otherwise one millisecond timestamp
            // is formatted twice and the two parts are joined with a space: first as a "d MMM"
            // date through Formats.localDate and Formats.date, then as a time through
            // Formats.clock.
            state.lastSyncedMs?.let {
                Text(
                    stringResource(R.string.backup_last, Formats.date(Formats.localDate(it), pattern = "d MMM") + " " + Formats.clock(it)),
                    color = c.dim, style = MaterialTheme.typography.bodyMedium,
                )
            }
            if (state.sessionExpired) SessionExpiredBanner(actions.onReSignIn)
            // The button's spinner follows state.syncing; the screen does not track sync progress
            // itself.
            PhynixButton(
                stringResource(R.string.sync_now), actions.onSyncNow,
                kind = ButtonKind.Secondary, trailingIcon = Icons.Outlined.Sync, loading = state.syncing,
            )
        }

        Spacer(Modifier.height(16.dp))
        PhynixButton(
            stringResource(R.string.sign_out), actions.onSignOut,
            kind = ButtonKind.Danger, trailingIcon = Icons.AutoMirrored.Outlined.Logout, loading = state.signingOut,
        )
        // The build row appears only when buildLine is non-null. Because padding is applied after
        // clickable, the 8dp margin is also part of the tap area that calls onDev.
        if (state.buildLine != null) {
            Row(
                Modifier.fillMaxWidth().clickable(onClick = actions.onDev).padding(8.dp),
                horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically,
            ) {
                // The content description is null, so screen readers announce only the build text
                // next to it.
                Icon(Icons.Outlined.Science, null, Modifier.size(16.dp), c.dim)
                Text("  " + state.buildLine, color = c.dim, style = MaterialTheme.typography.bodySmall)
            }
        }
        Spacer(Modifier.height(16.dp))
    }

    // Both overlays are placed after the scaffold, outside its content. Each depends on its own
    // flag, so both can show at once.
    if (state.showSignOutSheet) SignOutSheet(state, actions)
    if (state.revokeFailed) {
        // Confirming signs out locally through onSignOutLocalOnly. Cancelling calls
        // onCancelRevoke, which must clear revokeFailed to close the dialog.
        ConfirmDialog(
            title = stringResource(R.string.revoke_failed_title), body = stringResource(R.string.revoke_failed_body),
            confirmLabel = stringResource(R.string.sign_out_local_only), dismissLabel = stringResource(R.string.cancel),
            onConfirm = actions.onSignOutLocalOnly, onDismiss = actions.onCancelRevoke,
        )
    }
}

@Composable
fun SignOutSheet(state: SettingsUiState, actions: SettingsActions) {
    val c = Phynix.colors
    // hasDraft is a boolean, so it is turned into a draft count of 0 or 1. The unsynced and
    // profileChanges values are passed in as they are.
    val counts = SignOutCounts(state.unsynced, if (state.hasDraft) 1 else 0, state.profileChanges)
    // Dismissing the sheet calls onCancelSignOut, the same callback as the Cancel button.
    PhynixBottomSheet(onDismiss = actions.onCancelSignOut) {
        Icon(Icons.Outlined.CloudOff, null, tint = c.ember)
        // When workouts is above zero, the title uses the signout_title plural for that count.
        // Otherwise it uses signout_title_other, even when drafts or profile changes are pending.
        // The heading semantics mark the title for screen readers.
        Text(
            when {
                counts.workouts > 0 -> pluralStringResource(R.plurals.signout_title, counts.workouts, counts.workouts.toString())
                else -> stringResource(R.string.signout_title_other)
            },
            style = MaterialTheme.typography.headlineSmall, color = c.ink, modifier = Modifier.semantics { heading() },
        )
        // The draft and profile-change lines appear only for positive counts, so an empty profile
        // shows neither.
        if (counts.drafts > 0) Text(stringResource(R.string.signout_draft), color = c.ink, style = MaterialTheme.typography.bodyLarge)
        if (counts.profileChanges > 0) Text(stringResource(R.string.signout_profile_changes, counts.profileChanges.toString()), color = c.ink, style = MaterialTheme.typography.bodyLarge)
        Text(stringResource(R.string.signout_body), color = c.dim, style = MaterialTheme.typography.bodyLarge)
        // syncFailed adds a warning banner above the buttons. The buttons are the same either way,
        // so the user can retry or pick another path.
        if (state.syncFailed) NoteBanner(stringResource(R.string.signout_sync_failed), kind = BannerKind.Warning)
        // The main action is onSyncThenSignOut. Its spinner uses signingOut, the same flag as the
        // screen's sign-out button.
        PhynixButton(stringResource(R.string.signout_sync), actions.onSyncThenSignOut, trailingIcon = Icons.Outlined.Sync, loading = state.signingOut)
        PhynixButton(stringResource(R.string.cancel), actions.onCancelSignOut, kind = ButtonKind.Secondary)
        // The destructive link comes last and calls onDeleteAndSignOut with no further
        // confirmation here.
        TextLink(stringResource(R.string.signout_delete), actions.onDeleteAndSignOut, destructive = true)
    }
}
