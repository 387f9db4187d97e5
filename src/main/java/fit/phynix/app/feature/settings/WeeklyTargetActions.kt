/*
 * Groups four callbacks; onTarget takes Int?, like weeklyTarget, where null means no target.
 */
package fit.phynix.app.feature.settings

import fit.phynix.app.core.StartChoice

data class WeeklyTargetActions(
    val onBack: () -> Unit,
    val onTarget: (Int?) -> Unit,
    val onChoice: (StartChoice) -> Unit,
    val onSave: () -> Unit
)
