/*
 * Reads and observes one progress cache row per account, and guards writes so that an incoming row
 * with an older rev never replaces a newer one.
 */
package fit.phynix.app.data.local

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
abstract class ProgressDao {
    @Query("SELECT * FROM progress_cache WHERE accountId = :accountId")
    abstract suspend fun get(accountId: String): ProgressCacheEntity?

    /** Rev-Vergleich inkl. Write in EINER Transaktion:
     *  ein älterer rev darf einen neueren Cache nicht überschreiben. */
    @Transaction
    open suspend fun upsertIfNewer(entity: ProgressCacheEntity): Boolean {
        val local = get(entity.accountId)
        // Example with local rev 5: an incoming rev of 4 returns false and keeps the row, while 5
        // or 6 replaces it. With no local row, the entity is always inserted.
        if (local != null && local.rev > entity.rev) return false
        upsert(entity)
        return true
    }

    @androidx.room.Insert(onConflict = androidx.room.OnConflictStrategy.REPLACE)
    protected abstract suspend fun upsert(entity: ProgressCacheEntity)

    @Query("SELECT * FROM progress_cache WHERE accountId = :accountId")
    abstract fun observe(accountId: String): Flow<ProgressCacheEntity?>
}
