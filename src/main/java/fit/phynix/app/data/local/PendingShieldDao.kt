/*
 * Room access to pending_shield_purchase rows keyed by accountId: a write, a one-shot read, a live
 * observation and a delete.
 */
package fit.phynix.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface PendingShieldDao {
    /**
     * REPLACE overwrites an account's existing row, so after a second put only the newest opId
     * remains.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun put(entity: PendingShieldPurchaseEntity)

    @Query("SELECT * FROM pending_shield_purchase WHERE accountId = :accountId")
    suspend fun get(accountId: String): PendingShieldPurchaseEntity?

    @Query("SELECT * FROM pending_shield_purchase WHERE accountId = :accountId")
    fun observe(accountId: String): Flow<PendingShieldPurchaseEntity?>

    @Query("DELETE FROM pending_shield_purchase WHERE accountId = :accountId")
    suspend fun clear(accountId: String)
}
