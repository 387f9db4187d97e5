/*
 * Keeps a few app settings in a Preferences DataStore and exposes each as a Flow that re-emits on
 * every store change, while the suspend setters write through store.edit and return the updated
 * snapshot.
 */
package fit.phynix.app.data

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class UserPrefs @Inject constructor(
    private val store: DataStore<Preferences>,
) {
    /**
     * Reads false until setLanguageChosen runs; nothing here sets it back.
     */
    val languageChosen: Flow<Boolean> = store.data.map { it[LANGUAGE_CHOSEN] ?: false }

    /**
     * An unset value counts as on, so the alert stays enabled until setRestAlert(false) is called.
     */
    val restAlert: Flow<Boolean> = store.data.map { it[REST_ALERT] ?: true }

    /**
     * Null until setLastSynced is first called.
     */
    val lastSyncedMs: Flow<Long?> = store.data.map { it[LAST_SYNCED] }

    suspend fun setLastSynced(ms: Long): Preferences =
        store.edit { it[LAST_SYNCED] = ms }

    /**
     * Builds one key per account id, so levels stay apart per account; this key string must match
     * setLastSeenLevel, or reads return null.
     */
    fun lastSeenLevel(accountId: String): Flow<Int?> =
        store.data.map { it[intPreferencesKey("last_seen_level_$accountId")] }

    suspend fun setLastSeenLevel(accountId: String, level: Int): Preferences =
        store.edit { it[intPreferencesKey("last_seen_level_$accountId")] = level }

    suspend fun setLanguageChosen(): Preferences =
        store.edit { it[LANGUAGE_CHOSEN] = true }

    suspend fun setRestAlert(on: Boolean): Preferences =
        store.edit { it[REST_ALERT] = on }

    private companion object {
        val LANGUAGE_CHOSEN = booleanPreferencesKey("language_chosen")
        val REST_ALERT = booleanPreferencesKey("rest_alert")
        val LAST_SYNCED = longPreferencesKey("last_synced_ms")
    }
}
