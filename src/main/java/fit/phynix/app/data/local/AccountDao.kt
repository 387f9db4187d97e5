/*
 * Room data-access object for the cached account row. Reads take the first row with LIMIT 1:
 * observe emits it again, or null when the table is empty, each time account_cache changes, and
 * get reads it once. wipeAll runs its seven table deletes inside one transaction, so a failure
 * partway leaves every table as it was.
 */
package fit.phynix.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
abstract class AccountDao {
    /**
     * REPLACE removes any row whose key or unique column conflicts with this one before inserting,
     * so re-saving the same account overwrites it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun upsert(account: AccountEntity)

    @Query("SELECT * FROM account_cache LIMIT 1")
    abstract fun observe(): Flow<AccountEntity?>

    @Query("SELECT * FROM account_cache LIMIT 1")
    abstract suspend fun get(): AccountEntity?

    @Query("UPDATE account_cache SET syncCursor = :cursor WHERE id = :accountId")
    abstract suspend fun setSyncCursor(accountId: String, cursor: Long)

    // Clears every cached table in one transaction, the account row last.
    @Transaction
    open suspend fun wipeAll() {
        deleteProgress()
        deleteReceipts()
        deletePendingShield()
        deleteActiveSession()
        deleteWorkouts()
        deleteOutbox()
        deleteAccount()
    }

    /**
     * These deletes are protected, so code outside this class and its subclasses clears the tables
     * only through wipeAll.
     */
    @Query("DELETE FROM account_cache") protected abstract suspend fun deleteAccount()
    @Query("DELETE FROM progress_cache") protected abstract suspend fun deleteProgress()
    @Query("DELETE FROM receipt") protected abstract suspend fun deleteReceipts()
    @Query("DELETE FROM pending_shield_purchase") protected abstract suspend fun deletePendingShield()
    @Query("DELETE FROM active_session") protected abstract suspend fun deleteActiveSession()
    @Query("DELETE FROM workout") protected abstract suspend fun deleteWorkouts()
    @Query("DELETE FROM sync_outbox") protected abstract suspend fun deleteOutbox()
}
