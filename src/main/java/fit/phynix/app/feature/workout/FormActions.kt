package fit.phynix.app.feature.workout

import fit.phynix.app.core.SetUi
import fit.phynix.app.data.CatalogEntry
import java.time.LocalDate

/** Callbacks of the workout editor form, bundled together. */
data class FormActions(
    val onBack: () -> Unit,
    val onSave: () -> Unit,
    val onKind: (Boolean) -> Unit,
    val onActivity: (String) -> Unit,
    val onTitle: (String) -> Unit,
    val onNotes: (String) -> Unit,
    val onDate: (LocalDate) -> Unit,
    val onStart: (Int) -> Unit,
    val onEnd: (Int) -> Unit,
    val onPicker: (Boolean) -> Unit,
    val onPick: (CatalogEntry) -> Unit,
    val onCustom: (String) -> Unit,
    val onSet: (String, SetUi) -> Unit,
    val onAddSet: (String) -> Unit,
    val onRemoveSet: (String, SetUi) -> Unit,
    val onRemoveExercise: (String) -> Unit,
    val onAskDelete: (Boolean) -> Unit,
    val onDelete: () -> Unit,
)
