package fit.phynix.app.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "LocalVariableName")
@Generated(value = ["androidx.room.RoomProcessor"])
public class AccountDao_Impl(
  __db: RoomDatabase,
) : AccountDao() {
  private val __db: RoomDatabase

  private val __insertAdapterOfAccountEntity: EntityInsertAdapter<AccountEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfAccountEntity = object : EntityInsertAdapter<AccountEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `account_cache` (`id`,`email`,`displayName`,`locale`,`preferredUnit`,`weeklyTarget`,`targetStartWeek`,`firstWeekTarget`,`profileRev`,`syncCursor`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AccountEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.email)
        statement.bindText(3, entity.displayName)
        statement.bindText(4, entity.locale)
        statement.bindText(5, entity.preferredUnit)
        val _tmpWeeklyTarget: Int? = entity.weeklyTarget
        if (_tmpWeeklyTarget == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpWeeklyTarget.toLong())
        }
        val _tmpTargetStartWeek: String? = entity.targetStartWeek
        if (_tmpTargetStartWeek == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpTargetStartWeek)
        }
        val _tmpFirstWeekTarget: Int? = entity.firstWeekTarget
        if (_tmpFirstWeekTarget == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpFirstWeekTarget.toLong())
        }
        statement.bindLong(9, entity.profileRev.toLong())
        statement.bindLong(10, entity.syncCursor)
      }
    }
  }

  public override suspend fun upsert(account: AccountEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAccountEntity.insert(_connection, account)
  }

  public override suspend fun wipeAll(): Unit = performInTransactionSuspending(__db, {
    super@AccountDao_Impl.wipeAll()
  })

  public override fun observe(): Flow<AccountEntity?> {
    val _sql: String = "SELECT * FROM account_cache LIMIT 1"
    return createFlow(__db, false, arrayOf("account_cache")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfLocale: Int = getColumnIndexOrThrow(_stmt, "locale")
        val _columnIndexOfPreferredUnit: Int = getColumnIndexOrThrow(_stmt, "preferredUnit")
        val _columnIndexOfWeeklyTarget: Int = getColumnIndexOrThrow(_stmt, "weeklyTarget")
        val _columnIndexOfTargetStartWeek: Int = getColumnIndexOrThrow(_stmt, "targetStartWeek")
        val _columnIndexOfFirstWeekTarget: Int = getColumnIndexOrThrow(_stmt, "firstWeekTarget")
        val _columnIndexOfProfileRev: Int = getColumnIndexOrThrow(_stmt, "profileRev")
        val _columnIndexOfSyncCursor: Int = getColumnIndexOrThrow(_stmt, "syncCursor")
        val _result: AccountEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpDisplayName: String
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          val _tmpLocale: String
          _tmpLocale = _stmt.getText(_columnIndexOfLocale)
          val _tmpPreferredUnit: String
          _tmpPreferredUnit = _stmt.getText(_columnIndexOfPreferredUnit)
          val _tmpWeeklyTarget: Int?
          if (_stmt.isNull(_columnIndexOfWeeklyTarget)) {
            _tmpWeeklyTarget = null
          } else {
            _tmpWeeklyTarget = _stmt.getLong(_columnIndexOfWeeklyTarget).toInt()
          }
          val _tmpTargetStartWeek: String?
          if (_stmt.isNull(_columnIndexOfTargetStartWeek)) {
            _tmpTargetStartWeek = null
          } else {
            _tmpTargetStartWeek = _stmt.getText(_columnIndexOfTargetStartWeek)
          }
          val _tmpFirstWeekTarget: Int?
          if (_stmt.isNull(_columnIndexOfFirstWeekTarget)) {
            _tmpFirstWeekTarget = null
          } else {
            _tmpFirstWeekTarget = _stmt.getLong(_columnIndexOfFirstWeekTarget).toInt()
          }
          val _tmpProfileRev: Int
          _tmpProfileRev = _stmt.getLong(_columnIndexOfProfileRev).toInt()
          val _tmpSyncCursor: Long
          _tmpSyncCursor = _stmt.getLong(_columnIndexOfSyncCursor)
          _result =
              AccountEntity(_tmpId,_tmpEmail,_tmpDisplayName,_tmpLocale,_tmpPreferredUnit,_tmpWeeklyTarget,_tmpTargetStartWeek,_tmpFirstWeekTarget,_tmpProfileRev,_tmpSyncCursor)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun get(): AccountEntity? {
    val _sql: String = "SELECT * FROM account_cache LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfLocale: Int = getColumnIndexOrThrow(_stmt, "locale")
        val _columnIndexOfPreferredUnit: Int = getColumnIndexOrThrow(_stmt, "preferredUnit")
        val _columnIndexOfWeeklyTarget: Int = getColumnIndexOrThrow(_stmt, "weeklyTarget")
        val _columnIndexOfTargetStartWeek: Int = getColumnIndexOrThrow(_stmt, "targetStartWeek")
        val _columnIndexOfFirstWeekTarget: Int = getColumnIndexOrThrow(_stmt, "firstWeekTarget")
        val _columnIndexOfProfileRev: Int = getColumnIndexOrThrow(_stmt, "profileRev")
        val _columnIndexOfSyncCursor: Int = getColumnIndexOrThrow(_stmt, "syncCursor")
        val _result: AccountEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpEmail: String
          _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          val _tmpDisplayName: String
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          val _tmpLocale: String
          _tmpLocale = _stmt.getText(_columnIndexOfLocale)
          val _tmpPreferredUnit: String
          _tmpPreferredUnit = _stmt.getText(_columnIndexOfPreferredUnit)
          val _tmpWeeklyTarget: Int?
          if (_stmt.isNull(_columnIndexOfWeeklyTarget)) {
            _tmpWeeklyTarget = null
          } else {
            _tmpWeeklyTarget = _stmt.getLong(_columnIndexOfWeeklyTarget).toInt()
          }
          val _tmpTargetStartWeek: String?
          if (_stmt.isNull(_columnIndexOfTargetStartWeek)) {
            _tmpTargetStartWeek = null
          } else {
            _tmpTargetStartWeek = _stmt.getText(_columnIndexOfTargetStartWeek)
          }
          val _tmpFirstWeekTarget: Int?
          if (_stmt.isNull(_columnIndexOfFirstWeekTarget)) {
            _tmpFirstWeekTarget = null
          } else {
            _tmpFirstWeekTarget = _stmt.getLong(_columnIndexOfFirstWeekTarget).toInt()
          }
          val _tmpProfileRev: Int
          _tmpProfileRev = _stmt.getLong(_columnIndexOfProfileRev).toInt()
          val _tmpSyncCursor: Long
          _tmpSyncCursor = _stmt.getLong(_columnIndexOfSyncCursor)
          _result =
              AccountEntity(_tmpId,_tmpEmail,_tmpDisplayName,_tmpLocale,_tmpPreferredUnit,_tmpWeeklyTarget,_tmpTargetStartWeek,_tmpFirstWeekTarget,_tmpProfileRev,_tmpSyncCursor)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun setSyncCursor(accountId: String, cursor: Long): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE account_cache SET syncCursor = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, cursor)
      _argIndex = 2
      _stmt.bindText(_argIndex, accountId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  protected override suspend fun deleteAccount(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM account_cache"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  protected override suspend fun deleteActiveSession(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM active_session"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  protected override suspend fun deleteWorkouts(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM workout"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  protected override suspend fun deleteOutbox(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM sync_outbox"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  protected override suspend fun deleteProgress(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM progress_cache"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  protected override suspend fun deleteReceipts(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM receipt"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  protected override suspend fun deletePendingShield(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM pending_shield_purchase"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
