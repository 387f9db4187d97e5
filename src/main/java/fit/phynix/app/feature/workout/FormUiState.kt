/*
 * Holds the whole workout form as one immutable value; because it is a data class, each change is
 * made by copying it with new field values.
 */
package fit.phynix.app.feature.workout

import fit.phynix.app.core.ExerciseUi
import fit.phynix.app.core.PastWorkoutError
import java.time.LocalDate

/**
 * Every field has a default, so FormUiState() is a blank form, and its date is taken as the
 * current day at each construction.
 */
data class FormUiState(
    val isEdit: Boolean = false,
    val timedKind: Boolean = false,
    val activityId: String = "running",
    val date: LocalDate = LocalDate.now(),
    val startMin: Int = 0,
    val endMin: Int = 0,
    val title: String = "",
    val notes: String = "",
    val exercises: List<ExerciseUi> = emptyList(),
    val error: PastWorkoutError? = null,
    val setsMissing: Boolean = false,
    val setsInvalid: Boolean = false,
    val durationMin: Int = 0,
    val showDelete: Boolean = false,
    val showPicker: Boolean = false,
    val lang: String = "en",
    val saving: Boolean = false,
    val deleteChanged: Boolean = false,
)
