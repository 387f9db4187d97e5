package fit.phynix.app.feature.journal

import fit.phynix.app.ui.components.SyncState

/** Состояние экрана деталей тренировки. */
data class DetailUiState(
    val title: String = "",
    val dateLine: String = "",
    val state: SyncState = SyncState.Pending,
    val addedLater: Boolean = false,
    val minutes: Int = 0,
    val exercises: List<NamedExercise> = emptyList(),
    val notes: String = "",
    val copy: Boolean = false,
    val note: Int = 0,
    val deleteChanged: Boolean = false,
    val needsAttention: Boolean = false,
    val loaded: Boolean = false,
    val rev: Int = 0,
    val localVersion: Int = 0,
)
