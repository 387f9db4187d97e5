package fit.phynix.app.data

/** A movement within a draft, named by [catalogId] or by [customName]. */
data class ExerciseDraft(
    val id: String,
    val catalogId: String?,
    val customName: String?,
    val sets: List<SetDraft>,
)
