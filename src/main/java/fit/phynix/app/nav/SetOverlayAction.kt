/*
 * Adapts ActiveWorkoutViewModel.setOverlay to an (Overlay) -> Unit callback, and the Overlay value
 * is passed through unchanged and not checked here.
 */
package fit.phynix.app.nav

import fit.phynix.app.feature.workout.ActiveWorkoutViewModel
import fit.phynix.app.feature.workout.Overlay

internal class SetOverlayAction(private val viewModel: ActiveWorkoutViewModel) : (Overlay) -> Unit {
    override fun invoke(overlay: Overlay) {
        viewModel.setOverlay(overlay)
    }
}
