/*
 * Implements PendingShieldDao on a RoomDatabase. Writes go through one insert adapter that holds
 * the INSERT OR REPLACE statement. get and clear prepare their own statements inside
 * performSuspending. observe wraps the same select in a flow that reruns when
 * pending_shield_purchase changes. Each prepared statement is closed in a finally block, so a
 * failing bind or read does not leave it open.
 */
package fit.phynix.app.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class PendingShieldDao_Impl(
  __db: RoomDatabase,
) : PendingShieldDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfPendingShieldPurchaseEntity:
      EntityInsertAdapter<PendingShieldPurchaseEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfPendingShieldPurchaseEntity = object :
        EntityInsertAdapter<PendingShieldPurchaseEntity>() {
      // The column order here fixes the parameter positions that bind fills in below.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `pending_shield_purchase` (`accountId`,`opId`,`createdAtMs`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement,
          entity: PendingShieldPurchaseEntity) {
        // SQLite parameters are 1-based: position 1 is accountId, 2 is opId and 3 is createdAtMs,
        // matching the column list in createQuery.
        statement.bindText(1, entity.accountId)
        statement.bindText(2, entity.opId)
        statement.bindLong(3, entity.createdAtMs)
      }
    }
  }

  /**
   * Runs as a write (not read-only) inside a transaction. On a duplicate accountId the old row is
   * replaced rather than raising a primary-key conflict.
   */
  public override suspend fun put(entity: PendingShieldPurchaseEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfPendingShieldPurchaseEntity.insert(_connection, entity)
  }

  public override suspend fun get(accountId: String): PendingShieldPurchaseEntity? {
    val _sql: String = "SELECT * FROM pending_shield_purchase WHERE accountId = ?"
    // The flags mark this call as read-only and run it outside a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        // Columns are found by name, so the column order of SELECT * does not matter. A missing
        // column throws instead of reading the wrong field.
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "accountId")
        val _columnIndexOfOpId: Int = getColumnIndexOrThrow(_stmt, "opId")
        val _columnIndexOfCreatedAtMs: Int = getColumnIndexOrThrow(_stmt, "createdAtMs")
        // accountId is the primary key, so at most one row can match and only the first step is
        // read. When no row matches, the result is null.
        val _result: PendingShieldPurchaseEntity?
        if (_stmt.step()) {
          val _tmpAccountId: String
          _tmpAccountId = _stmt.getText(_columnIndexOfAccountId)
          val _tmpOpId: String
          _tmpOpId = _stmt.getText(_columnIndexOfOpId)
          val _tmpCreatedAtMs: Long
          _tmpCreatedAtMs = _stmt.getLong(_columnIndexOfCreatedAtMs)
          _result = PendingShieldPurchaseEntity(_tmpAccountId,_tmpOpId,_tmpCreatedAtMs)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observe(accountId: String): Flow<PendingShieldPurchaseEntity?> {
    val _sql: String = "SELECT * FROM pending_shield_purchase WHERE accountId = ?"
    // The false means no transaction. The table list makes the flow rerun the query whenever
    // pending_shield_purchase changes, so it emits null once clear removes the row.
    return createFlow(__db, false, arrayOf("pending_shield_purchase")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "accountId")
        val _columnIndexOfOpId: Int = getColumnIndexOrThrow(_stmt, "opId")
        val _columnIndexOfCreatedAtMs: Int = getColumnIndexOrThrow(_stmt, "createdAtMs")
        val _result: PendingShieldPurchaseEntity?
        if (_stmt.step()) {
          val _tmpAccountId: String
          _tmpAccountId = _stmt.getText(_columnIndexOfAccountId)
          val _tmpOpId: String
          _tmpOpId = _stmt.getText(_columnIndexOfOpId)
          val _tmpCreatedAtMs: Long
          _tmpCreatedAtMs = _stmt.getLong(_columnIndexOfCreatedAtMs)
          _result = PendingShieldPurchaseEntity(_tmpAccountId,_tmpOpId,_tmpCreatedAtMs)
        } else {
          _result = null
        }
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clear(accountId: String) {
    val _sql: String = "DELETE FROM pending_shield_purchase WHERE accountId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        // Executes the delete. If the account has no row, nothing is removed and no error is
        // raised.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every column maps directly to String or Long.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
