package fit.phynix.app.nav

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import fit.phynix.app.feature.journal.DetailRoute
import fit.phynix.app.feature.workout.SavedRoute
import fit.phynix.app.feature.workout.WorkoutFormScreen
import fit.phynix.app.feature.workout.WorkoutFormViewModel

/**
 * isEdit only changes where a save navigates; delete always pops back past the detail entry.
 */
@Composable
private fun FormRoute(controller: NavHostController, isEdit: Boolean) {
    // Scoped to this back stack entry, so form state survives recomposition and is cleared once
    // the entry is popped.
    val model = hiltViewModel<WorkoutFormViewModel>()
    WorkoutFormScreen(
        state = model.state.collectAsStateWithLifecycle().value,
        onSave = {
            model.save { id ->
                when {
                    // A new workout lands on the saved screen, with the stack trimmed back to Train.
                    !isEdit -> controller.navigate(SavedRoute(id)) { popUpTo(TrainRoute) }
                    // An edit saved under the same id just returns to the detail entry beneath the
                    // form, so no new entry is pushed.
                    id == model.editId -> controller.popBackStack()
                    // A different id after editing replaces the old detail entry.
                    else -> controller.navigate(DetailRoute(id)) { popUpTo(DetailRoute::class) { inclusive = true } }
                }
            }
        },
        onDelete = { model.delete { controller.popBackStack(DetailRoute::class, inclusive = true) } },
        onBack = { controller.popBackStack() },
    )
}
