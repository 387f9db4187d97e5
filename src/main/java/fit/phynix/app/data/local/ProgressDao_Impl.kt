package fit.phynix.app.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.collections.emptyList
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ProgressDao_Impl(
  db: RoomDatabase,
) : ProgressDao() {
  private val __db: RoomDatabase

  private val __upsertAdapterOfProgressCacheEntity: EntityUpsertAdapter<ProgressCacheEntity>
  init {
    this.__db = db
    this.__upsertAdapterOfProgressCacheEntity = EntityUpsertAdapter<ProgressCacheEntity>(object : EntityInsertAdapter<ProgressCacheEntity>() {
      protected override fun createQuery(): String = "INSERT INTO `progress_cache` (`accountId`,`rev`,`json`,`updatedAtMs`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ProgressCacheEntity) {
        statement.bindText(1, entity.accountId)
        statement.bindLong(2, entity.rev.toLong())
        statement.bindText(3, entity.json)
        statement.bindLong(4, entity.updatedAtMs)
      }
    }, object : EntityDeleteOrUpdateAdapter<ProgressCacheEntity>() {
      protected override fun createQuery(): String = "UPDATE `progress_cache` SET `accountId` = ?,`rev` = ?,`json` = ?,`updatedAtMs` = ? WHERE `accountId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ProgressCacheEntity) {
        statement.bindText(1, entity.accountId)
        statement.bindLong(2, entity.rev.toLong())
        statement.bindText(3, entity.json)
        statement.bindLong(4, entity.updatedAtMs)
        statement.bindText(5, entity.accountId)
      }
    })
  }

  public override suspend fun upsertIfNewer(entity: ProgressCacheEntity): Boolean = performInTransactionSuspending(__db)  {
    super@ProgressDao_Impl.upsertIfNewer(entity)
  }

  protected override suspend fun upsert(entity: ProgressCacheEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfProgressCacheEntity.upsert(_connection, entity)
  }

  public override fun observe(accountId: String): Flow<ProgressCacheEntity?> {
    val _sql: String = "SELECT * FROM progress_cache WHERE accountId = ?"
    return createFlow(__db, false, arrayOf("progress_cache")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "accountId")
        val _columnIndexOfRev: Int = getColumnIndexOrThrow(_stmt, "rev")
        val _columnIndexOfJson: Int = getColumnIndexOrThrow(_stmt, "json")
        val _columnIndexOfUpdatedAtMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtMs")
        val _result: ProgressCacheEntity?
        if (_stmt.step()) {
          val _tmpAccountId: String
          _tmpAccountId = _stmt.getText(_columnIndexOfAccountId)
          val _tmpRev: Int
          _tmpRev = _stmt.getLong(_columnIndexOfRev).toInt()
          val _tmpJson: String
          _tmpJson = _stmt.getText(_columnIndexOfJson)
          val _tmpUpdatedAtMs: Long
          _tmpUpdatedAtMs = _stmt.getLong(_columnIndexOfUpdatedAtMs)
          _result = ProgressCacheEntity(_tmpAccountId,_tmpRev,_tmpJson,_tmpUpdatedAtMs)
        } else {
          _result = null
        }
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun get(accountId: String): ProgressCacheEntity? {
    val _sql: String = "SELECT * FROM progress_cache WHERE accountId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "accountId")
        val _columnIndexOfRev: Int = getColumnIndexOrThrow(_stmt, "rev")
        val _columnIndexOfJson: Int = getColumnIndexOrThrow(_stmt, "json")
        val _columnIndexOfUpdatedAtMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtMs")
        val _result: ProgressCacheEntity?
        if (_stmt.step()) {
          val _tmpAccountId: String
          _tmpAccountId = _stmt.getText(_columnIndexOfAccountId)
          val _tmpRev: Int
          _tmpRev = _stmt.getLong(_columnIndexOfRev).toInt()
          val _tmpJson: String
          _tmpJson = _stmt.getText(_columnIndexOfJson)
          val _tmpUpdatedAtMs: Long
          _tmpUpdatedAtMs = _stmt.getLong(_columnIndexOfUpdatedAtMs)
          _result = ProgressCacheEntity(_tmpAccountId,_tmpRev,_tmpJson,_tmpUpdatedAtMs)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
