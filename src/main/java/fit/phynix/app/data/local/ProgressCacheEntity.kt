package fit.phynix.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Offline-Cache für die Progress-Daten eines Accounts.
 *
 * Schlüssel = accountId. rev steuert das Überschreiben: eingehende Cache-Zeilen
 * überschreiben nur, wenn ihr rev >= lokaler rev.
 */
@Entity(tableName = "progress_cache")
data class ProgressCacheEntity(
    @PrimaryKey val accountId: String,
    /** Revision der Cache-Zeile. Nur überschreiben wenn eingehender rev >= lokaler rev. */
    val rev: Int,
    /** Serialisiertes JSON der Progress-Daten. */
    val json: String,
    /** Zeitstempel des letzten Cache-Writes. */
    val updatedAtMs: Long,
)
