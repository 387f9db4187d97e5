package fit.phynix.app.ui.components

/** The five sync states. */
enum class SyncState { Synced, Pending, SavedLocal, NeedsAttention, SignInToSync }
