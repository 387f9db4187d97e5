package fit.phynix.app.data.sync

import androidx.datastore.preferences.core.Preferences
import fit.phynix.app.data.UserPrefs
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * In-memory runtime sync flags plus the persisted last-synced time. The flags
 * are exposed as StateFlows, while lastSyncedMs comes straight from the
 * preferences.
 */
@Singleton
class SyncStatusStore @Inject constructor(
    private val prefs: UserPrefs,
) {
    /**
     * Both flags start false in each process and are never persisted.
     */
    private val _sessionExpired = MutableStateFlow(false)
    private val _syncing = MutableStateFlow(false)

    val sessionExpired: StateFlow<Boolean> = _sessionExpired
    val syncing: StateFlow<Boolean> = _syncing
    val lastSyncedMs: Flow<Long?> = prefs.lastSyncedMs

    fun setSessionExpired(v: Boolean) { _sessionExpired.value = v }
    fun setSyncing(v: Boolean) { _syncing.value = v }
    /**
     * Persisted, so unlike the flags it survives restarts.
     */
    suspend fun markSynced(ms: Long): Preferences = prefs.setLastSynced(ms)
}
