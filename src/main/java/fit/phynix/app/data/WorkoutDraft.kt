package fit.phynix.app.data

import fit.phynix.app.data.local.EntrySource
import fit.phynix.app.data.local.WorkoutType

/**
 * Entwurf eines Workouts: Metadaten plus die Liste der Übungsentwürfe.
 */
data class WorkoutDraft(
    val id: String,
    val type: WorkoutType,
    val entrySource: EntrySource,
    val title: String,
    val notes: String,
    val startedAtMs: Long,
    val endedAtMs: Long,
    val activeSec: Int,
    val exercises: List<ExerciseDraft>,
)
