package fit.phynix.app.nav

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import fit.phynix.app.feature.workout.FormActions
import fit.phynix.app.feature.workout.WorkoutFormScreen
import fit.phynix.app.feature.workout.WorkoutFormViewModel

// Wires the workout form's view model and its callbacks into the screen.
@Composable private fun FormRoute(controller: NavHostController, editing: Boolean) {
    // hiltViewModel scopes the view model to this back stack entry, so form state survives
    // recomposition and configuration changes.
    val vm: WorkoutFormViewModel = hiltViewModel()
    // Collection pauses while the lifecycle is below STARTED.
    val state by vm.state.collectAsStateWithLifecycle()
    // Save and delete leave the screen only through their completion callbacks, so the form stays
    // open until the view model invokes them.
    WorkoutFormScreen(
        state = state,
        catalog = vm.catalog,
        actions = FormActions(
            onBack = { controller.popBackStack() }, onSave = { vm.save(editing) { controller.popBackStack() } },
            onKind = vm::kind, onActivity = vm::activity, onTitle = vm::title, onNotes = vm::notes,
            onDate = vm::date, onStart = vm::start, onEnd = vm::end,
            onPicker = vm::picker, onPick = vm::pick, onCustom = vm::custom,
            onSetChange = vm::setChange, onAddSet = vm::addSet, onRemoveSet = vm::removeSet,
            onRemoveExercise = vm::removeExercise,
            onAskDelete = vm::askDelete,
            onDelete = { vm.delete { controller.popBackStack() } },
        ),
    )
}
