package fit.phynix.app.feature.workout

import androidx.compose.runtime.Composable
import fit.phynix.app.ui.components.CustomBadge

/** Custom-exercise badge used by the exercise picker. */
internal val exercisePickerBadge: @Composable () -> Unit = { CustomBadge() }
