package fit.phynix.app.feature.workout

import fit.phynix.app.core.ExerciseUi
import fit.phynix.app.core.SetUi
import fit.phynix.app.data.CatalogEntry

/** The callbacks the active-workout screen emits. */
data class ActiveActions(
    val onMinimize: () -> Unit,
    val onPauseResume: () -> Unit,
    val onFinish: () -> Unit,
    val onDiscardAsk: () -> Unit,
    val onDiscard: () -> Unit,
    val onOverlay: (Overlay) -> Unit,
    val onNotes: (String) -> Unit,
    val onStartRest: (Int) -> Unit,
    val onRestPlus: () -> Unit,
    val onRestSkip: () -> Unit,
    val onPick: (CatalogEntry) -> Unit,
    val onCustom: (String) -> Unit,
    val onSet: (exId: String, set: SetUi) -> Unit,
    val onToggle: (ExerciseUi, SetUi) -> Unit,
    val onAddSet: (String) -> Unit,
    val onRemoveExercise: (String) -> Unit,
    val onActivity: (String) -> Unit,
)
