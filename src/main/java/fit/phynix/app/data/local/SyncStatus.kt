package fit.phynix.app.data.local

// Sync state of a locally stored row.
enum class SyncStatus { SAVED_LOCAL, PENDING, SYNCED, NEEDS_ATTENTION, CONFLICT }
