package fit.phynix.app.feature.journal

/** Callbacks the journal screens hand to their UI. */
data class JournalActions(
    val onSettings: () -> Unit,
    val onOpen: (String) -> Unit,
    val onDismissNote: (String) -> Unit,
    val onSyncNow: () -> Unit,
    val onReSignIn: () -> Unit = {},
    val onRetryDelete: (String) -> Unit = {},
    val onRestore: (String) -> Unit = {},
    val onProgress: () -> Unit = {},
)
