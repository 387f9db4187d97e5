/*
 * Groups the callbacks TrainScreen wires to its settings icon, rows, card and sheet;
 * onKeepAndCancel also serves as the sheet's dismiss handler.
 */
package fit.phynix.app.feature.train

import fit.phynix.app.ui.components.MainTab

data class TrainActions(
    val onSettings: () -> Unit,
    val onTab: (MainTab) -> Unit,
    val onResume: () -> Unit,
    val onStrength: () -> Unit,
    val onTimed: () -> Unit,
    val onPast: () -> Unit,
    val onKeepAndCancel: () -> Unit,
    val onDiscardAndStartNew: () -> Unit,
)
