/*
 * Stores receipts keyed by workoutId: callers write through upsertIfNewer, which reads the stored
 * row and writes only a newer revision, while the Flow queries emit one receipt or all of an
 * account's receipts.
 */
package fit.phynix.app.data.local

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
public abstract class ReceiptDao {
  @Upsert
  protected abstract suspend fun upsert(entity: ReceiptEntity)

  @Query(value = "SELECT * FROM receipt WHERE workoutId = :workoutId")
  protected abstract suspend fun get(workoutId: String): ReceiptEntity?

  public open suspend fun upsertIfNewer(entity: ReceiptEntity): Boolean {
    val cur: ReceiptEntity? = get(entity.workoutId)
    // Equal revisions are rejected: stored rev 5 with incoming 5 returns false unwritten, incoming
    // 6 is written; no stored row always writes.
    if (cur != null && cur.rev >= entity.rev) return false
    upsert(entity)
    return true
  }

  @Query(value = "SELECT * FROM receipt WHERE workoutId = :workoutId")
  public abstract fun observe(workoutId: String): Flow<ReceiptEntity?>

  @Query(value = "SELECT * FROM receipt WHERE accountId = :accountId")
  public abstract fun observeAll(accountId: String): Flow<List<ReceiptEntity>>

  @Query(value = "DELETE FROM receipt WHERE workoutId = :workoutId")
  public abstract suspend fun delete(workoutId: String)
}
