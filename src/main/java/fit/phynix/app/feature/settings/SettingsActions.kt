package fit.phynix.app.feature.settings

/** All the callbacks `SettingsScreen` needs, bundled so the route passes one
 *  value instead of seventeen individual lambdas (and the call site stays short).
 *
 *  `onReSignIn`, `onDismissRejected`, `onCancelRevoke`, `onSignOutLocalOnly`,
 *  `onCalendar` and `onDev` default to no-ops. */
data class SettingsActions(
    val onBack: () -> Unit,
    val onName: () -> Unit,
    val onLanguage: () -> Unit,
    val onTarget: () -> Unit,
    val onRestAlert: (Boolean) -> Unit,
    val onUnit: (String) -> Unit,
    val onSyncNow: () -> Unit,
    val onSignOut: () -> Unit,
    val onCancelSignOut: () -> Unit,
    val onSyncThenSignOut: () -> Unit,
    val onDeleteAndSignOut: () -> Unit,
    val onReSignIn: () -> Unit = {},
    val onDismissRejected: () -> Unit = {},
    val onCancelRevoke: () -> Unit = {},
    val onSignOutLocalOnly: () -> Unit = {},
    val onCalendar: () -> Unit = {},
    val onDev: () -> Unit = {},
)
