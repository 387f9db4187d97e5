/*
 * Lets a (CatalogEntry) -> Unit callback hand the chosen CatalogEntry, unchanged, to
 * ActiveWorkoutViewModel.pick.
 */
package fit.phynix.app.nav

import fit.phynix.app.data.CatalogEntry
import fit.phynix.app.feature.workout.ActiveWorkoutViewModel

internal class PickAction(private val viewModel: ActiveWorkoutViewModel) : (CatalogEntry) -> Unit {
    override fun invoke(entry: CatalogEntry) {
        viewModel.pick(entry)
    }
}
