/*
 * Stores and queries queued sync operations in the Room table sync_outbox, where each row is one
 * operation tied to an account and an entity and is identified by opId. Writes pass through two
 * statement adapters built once in init: one inserts a full row, and the other overwrites every
 * column of the row matched by opId. Reads prepare SQL, bind arguments by position, step through
 * the rows and rebuild each SyncOutboxEntity. The enum converters at the bottom do the
 * enum-to-text mapping in both directions. Counts come in two forms: Flows that re-run whenever
 * sync_outbox changes, and one-shot suspend calls. The status and op-type literals written inside
 * the SQL must match the text those converters produce, or the filters silently match nothing.
 */
package fit.phynix.app.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class OutboxDao_Impl(
  __db: RoomDatabase,
) : OutboxDao {
  /**
   * Database that every statement here runs against, through performSuspending for one-shot work
   * or createFlow for observed queries.
   */
  private val __db: RoomDatabase

  /**
   * Reused for every insert; its bind order has to match the column list in createQuery position
   * by position.
   */
  private val __insertAdapterOfSyncOutboxEntity: EntityInsertAdapter<SyncOutboxEntity>

  /**
   * Reused by update and updateAll; it binds 15 values, the 14 columns plus the opId used in the
   * WHERE clause.
   */
  private val __updateAdapterOfSyncOutboxEntity: EntityDeleteOrUpdateAdapter<SyncOutboxEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfSyncOutboxEntity = object : EntityInsertAdapter<SyncOutboxEntity>() {
      // OR ABORT makes a constraint violation fail the statement and throw, so a clashing row is
      // never silently replaced. The 14 placeholders map one-to-one, in order, to the bind calls
      // below.
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `sync_outbox` (`opId`,`accountId`,`entityType`,`entityId`,`opType`,`baseRev`,`payloadJson`,`attemptCount`,`status`,`lastErrorCode`,`createdAtMs`,`nextRetryAtMs`,`localVersion`,`resolveOnServerDeleted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SyncOutboxEntity) {
        statement.bindText(1, entity.opId)
        statement.bindText(2, entity.accountId)
        // Enums are stored as their text names, so renaming an enum constant changes what is
        // written and breaks reading of rows already stored under the old name.
        statement.bindText(3, __OutboxEntityType_enumToString(entity.entityType))
        statement.bindText(4, entity.entityId)
        statement.bindText(5, __OutboxOpType_enumToString(entity.opType))
        // Int fields are widened to Long for binding; the read side narrows them back with toInt.
        statement.bindLong(6, entity.baseRev.toLong())
        statement.bindText(7, entity.payloadJson)
        statement.bindLong(8, entity.attemptCount.toLong())
        statement.bindText(9, __OutboxStatus_enumToString(entity.status))
        // The value is copied to a local so the null check and the bind see the same value; a null
        // becomes SQL NULL rather than text.
        val _tmpLastErrorCode: String? = entity.lastErrorCode
        if (_tmpLastErrorCode == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpLastErrorCode)
        }
        statement.bindLong(11, entity.createdAtMs)
        statement.bindLong(12, entity.nextRetryAtMs)
        statement.bindLong(13, entity.localVersion.toLong())
        // Booleans are stored as 1 or 0; the readers treat any nonzero value as true.
        val _tmp: Int = if (entity.resolveOnServerDeleted) 1 else 0
        statement.bindLong(14, _tmp.toLong())
      }
    }
    this.__updateAdapterOfSyncOutboxEntity = object : EntityDeleteOrUpdateAdapter<SyncOutboxEntity>() {
      // Every column, opId included, is rewritten. The final placeholder is the WHERE key and gets
      // the same opId, so the key never changes. If no row has that opId, the statement updates
      // nothing and does not fail.
      protected override fun createQuery(): String = "UPDATE OR ABORT `sync_outbox` SET `opId` = ?,`accountId` = ?,`entityType` = ?,`entityId` = ?,`opType` = ?,`baseRev` = ?,`payloadJson` = ?,`attemptCount` = ?,`status` = ?,`lastErrorCode` = ?,`createdAtMs` = ?,`nextRetryAtMs` = ?,`localVersion` = ?,`resolveOnServerDeleted` = ? WHERE `opId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SyncOutboxEntity) {
        statement.bindText(1, entity.opId)
        statement.bindText(2, entity.accountId)
        statement.bindText(3, __OutboxEntityType_enumToString(entity.entityType))
        statement.bindText(4, entity.entityId)
        statement.bindText(5, __OutboxOpType_enumToString(entity.opType))
        statement.bindLong(6, entity.baseRev.toLong())
        statement.bindText(7, entity.payloadJson)
        statement.bindLong(8, entity.attemptCount.toLong())
        statement.bindText(9, __OutboxStatus_enumToString(entity.status))
        val _tmpLastErrorCode: String? = entity.lastErrorCode
        if (_tmpLastErrorCode == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpLastErrorCode)
        }
        statement.bindLong(11, entity.createdAtMs)
        statement.bindLong(12, entity.nextRetryAtMs)
        statement.bindLong(13, entity.localVersion.toLong())
        val _tmp: Int = if (entity.resolveOnServerDeleted) 1 else 0
        statement.bindLong(14, _tmp.toLong())
        // Index 15 is the WHERE opId placeholder, bound after the 14 SET values.
        statement.bindText(15, entity.opId)
      }
    }
  }

  /**
   * The arguments false and true mean a writable connection inside a transaction; every write
   * method in this class uses that pair, and the reads use true and false.
   */
  public override suspend fun insert(op: SyncOutboxEntity): Unit = performSuspending(__db, false, true) {
      _connection ->
    __insertAdapterOfSyncOutboxEntity.insert(_connection, op)
  }

  /**
   * The affected row count from handle is discarded, so updating an op that is no longer stored
   * completes without any signal.
   */
  public override suspend fun update(op: SyncOutboxEntity): Unit = performSuspending(__db, false, true) {
      _connection ->
    __updateAdapterOfSyncOutboxEntity.handle(_connection, op)
  }

  /**
   * All ops in the list are updated in one transaction, so an exception on any element rolls back
   * the ones already written.
   */
  public override suspend fun updateAll(ops: List<SyncOutboxEntity>): Unit = performSuspending(__db, false, true) {
      _connection ->
    __updateAdapterOfSyncOutboxEntity.handleMultiple(_connection, ops)
  }

  /**
   * Returns the account's PENDING ops whose retry time has arrived (nextRetryAtMs <= nowMs),
   * oldest createdAtMs first. Ties fall back to rowid, that is, insertion order. For example, two
   * ops both created at 500 with rowids 9 and 4 come back as 4, then 9. IN_FLIGHT, CONFLICT and
   * FAILED rows are never returned.
   */
  public override suspend fun due(accountId: String, nowMs: Long): List<SyncOutboxEntity> {
    val _sql: String = "SELECT * FROM sync_outbox WHERE accountId = ? AND status = 'PENDING' AND nextRetryAtMs <= ? ORDER BY createdAtMs, rowid"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, nowMs)
        // Column positions are resolved once by name, not assumed from SELECT * order, so the row
        // loop does not depend on the table's column order; a missing column throws before any row
        // is read.
        val _columnIndexOfOpId: Int = getColumnIndexOrThrow(_stmt, "opId")
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "accountId")
        val _columnIndexOfEntityType: Int = getColumnIndexOrThrow(_stmt, "entityType")
        val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "entityId")
        val _columnIndexOfOpType: Int = getColumnIndexOrThrow(_stmt, "opType")
        val _columnIndexOfBaseRev: Int = getColumnIndexOrThrow(_stmt, "baseRev")
        val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")
        val _columnIndexOfAttemptCount: Int = getColumnIndexOrThrow(_stmt, "attemptCount")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfLastErrorCode: Int = getColumnIndexOrThrow(_stmt, "lastErrorCode")
        val _columnIndexOfCreatedAtMs: Int = getColumnIndexOrThrow(_stmt, "createdAtMs")
        val _columnIndexOfNextRetryAtMs: Int = getColumnIndexOrThrow(_stmt, "nextRetryAtMs")
        val _columnIndexOfLocalVersion: Int = getColumnIndexOrThrow(_stmt, "localVersion")
        val _columnIndexOfResolveOnServerDeleted: Int = getColumnIndexOrThrow(_stmt, "resolveOnServerDeleted")
        val _result: MutableList<SyncOutboxEntity> = mutableListOf()
        // Each step advances one row; a false return ends the loop, and an empty result yields an
        // empty list rather than null.
        while (_stmt.step()) {
          val _item: SyncOutboxEntity
          val _tmpOpId: String
          _tmpOpId = _stmt.getText(_columnIndexOfOpId)
          val _tmpAccountId: String
          _tmpAccountId = _stmt.getText(_columnIndexOfAccountId)
          val _tmpEntityType: OutboxEntityType
          // Text that matches no enum constant throws IllegalArgumentException, which aborts the
          // whole read and returns no partial list.
          _tmpEntityType = __OutboxEntityType_stringToEnum(_stmt.getText(_columnIndexOfEntityType))
          val _tmpEntityId: String
          _tmpEntityId = _stmt.getText(_columnIndexOfEntityId)
          val _tmpOpType: OutboxOpType
          _tmpOpType = __OutboxOpType_stringToEnum(_stmt.getText(_columnIndexOfOpType))
          val _tmpBaseRev: Int
          // Stored integers are read as Long and narrowed with toInt, which keeps only the low 32
          // bits of values outside the Int range.
          _tmpBaseRev = _stmt.getLong(_columnIndexOfBaseRev).toInt()
          val _tmpPayloadJson: String
          _tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)
          val _tmpAttemptCount: Int
          _tmpAttemptCount = _stmt.getLong(_columnIndexOfAttemptCount).toInt()
          val _tmpStatus: OutboxStatus
          _tmpStatus = __OutboxStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpLastErrorCode: String?
          if (_stmt.isNull(_columnIndexOfLastErrorCode)) {
            _tmpLastErrorCode = null
          } else {
            _tmpLastErrorCode = _stmt.getText(_columnIndexOfLastErrorCode)
          }
          val _tmpCreatedAtMs: Long
          _tmpCreatedAtMs = _stmt.getLong(_columnIndexOfCreatedAtMs)
          val _tmpNextRetryAtMs: Long
          _tmpNextRetryAtMs = _stmt.getLong(_columnIndexOfNextRetryAtMs)
          val _tmpLocalVersion: Int
          _tmpLocalVersion = _stmt.getLong(_columnIndexOfLocalVersion).toInt()
          val _tmpResolveOnServerDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfResolveOnServerDeleted).toInt()
          // Any nonzero stored value reads as true, not just 1.
          _tmpResolveOnServerDeleted = _tmp != 0
          // Arguments are passed by position, so their order must follow the SyncOutboxEntity
          // constructor.
          _item = SyncOutboxEntity(_tmpOpId,_tmpAccountId,_tmpEntityType,_tmpEntityId,_tmpOpType,_tmpBaseRev,_tmpPayloadJson,_tmpAttemptCount,_tmpStatus,_tmpLastErrorCode,_tmpCreatedAtMs,_tmpNextRetryAtMs,_tmpLocalVersion,_tmpResolveOnServerDeleted)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed in finally, so a converter exception partway through the rows
        // still releases it.
        _stmt.close()
      }
    }
  }

  /**
   * Counts the account's rows in any status other than CONFLICT, so PENDING, IN_FLIGHT and FAILED
   * all count. The flow re-queries whenever Room marks sync_outbox as changed, and the false
   * argument runs each query outside a transaction.
   */
  public override fun observeUnsyncedCount(accountId: String): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM sync_outbox WHERE accountId = ? AND status != 'CONFLICT'"
    return createFlow(__db, false, arrayOf("sync_outbox")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        val _result: Int
        // COUNT(*) yields exactly one row even when nothing matches; the 0 branch only guards the
        // case where no row comes back.
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Filters only by entityId, with no account condition, so ops from every account that share the
   * id are returned together, oldest first with rowid breaking ties.
   */
  public override suspend fun opsFor(entityId: String): List<SyncOutboxEntity> {
    val _sql: String = "SELECT * FROM sync_outbox WHERE entityId = ? ORDER BY createdAtMs, rowid"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, entityId)
        val _columnIndexOfOpId: Int = getColumnIndexOrThrow(_stmt, "opId")
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "accountId")
        val _columnIndexOfEntityType: Int = getColumnIndexOrThrow(_stmt, "entityType")
        val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "entityId")
        val _columnIndexOfOpType: Int = getColumnIndexOrThrow(_stmt, "opType")
        val _columnIndexOfBaseRev: Int = getColumnIndexOrThrow(_stmt, "baseRev")
        val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")
        val _columnIndexOfAttemptCount: Int = getColumnIndexOrThrow(_stmt, "attemptCount")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfLastErrorCode: Int = getColumnIndexOrThrow(_stmt, "lastErrorCode")
        val _columnIndexOfCreatedAtMs: Int = getColumnIndexOrThrow(_stmt, "createdAtMs")
        val _columnIndexOfNextRetryAtMs: Int = getColumnIndexOrThrow(_stmt, "nextRetryAtMs")
        val _columnIndexOfLocalVersion: Int = getColumnIndexOrThrow(_stmt, "localVersion")
        val _columnIndexOfResolveOnServerDeleted: Int = getColumnIndexOrThrow(_stmt, "resolveOnServerDeleted")
        val _result: MutableList<SyncOutboxEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SyncOutboxEntity
          val _tmpOpId: String
          _tmpOpId = _stmt.getText(_columnIndexOfOpId)
          val _tmpAccountId: String
          _tmpAccountId = _stmt.getText(_columnIndexOfAccountId)
          val _tmpEntityType: OutboxEntityType
          _tmpEntityType = __OutboxEntityType_stringToEnum(_stmt.getText(_columnIndexOfEntityType))
          val _tmpEntityId: String
          _tmpEntityId = _stmt.getText(_columnIndexOfEntityId)
          val _tmpOpType: OutboxOpType
          _tmpOpType = __OutboxOpType_stringToEnum(_stmt.getText(_columnIndexOfOpType))
          val _tmpBaseRev: Int
          _tmpBaseRev = _stmt.getLong(_columnIndexOfBaseRev).toInt()
          val _tmpPayloadJson: String
          _tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)
          val _tmpAttemptCount: Int
          _tmpAttemptCount = _stmt.getLong(_columnIndexOfAttemptCount).toInt()
          val _tmpStatus: OutboxStatus
          _tmpStatus = __OutboxStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpLastErrorCode: String?
          if (_stmt.isNull(_columnIndexOfLastErrorCode)) {
            _tmpLastErrorCode = null
          } else {
            _tmpLastErrorCode = _stmt.getText(_columnIndexOfLastErrorCode)
          }
          val _tmpCreatedAtMs: Long
          _tmpCreatedAtMs = _stmt.getLong(_columnIndexOfCreatedAtMs)
          val _tmpNextRetryAtMs: Long
          _tmpNextRetryAtMs = _stmt.getLong(_columnIndexOfNextRetryAtMs)
          val _tmpLocalVersion: Int
          _tmpLocalVersion = _stmt.getLong(_columnIndexOfLocalVersion).toInt()
          val _tmpResolveOnServerDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfResolveOnServerDeleted).toInt()
          _tmpResolveOnServerDeleted = _tmp != 0
          _item = SyncOutboxEntity(_tmpOpId,_tmpAccountId,_tmpEntityType,_tmpEntityId,_tmpOpType,_tmpBaseRev,_tmpPayloadJson,_tmpAttemptCount,_tmpStatus,_tmpLastErrorCode,_tmpCreatedAtMs,_tmpNextRetryAtMs,_tmpLocalVersion,_tmpResolveOnServerDeleted)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every op of the account regardless of status, in creation then insertion order.
   */
  public override suspend fun all(accountId: String): List<SyncOutboxEntity> {
    val _sql: String = "SELECT * FROM sync_outbox WHERE accountId = ? ORDER BY createdAtMs, rowid"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        val _columnIndexOfOpId: Int = getColumnIndexOrThrow(_stmt, "opId")
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "accountId")
        val _columnIndexOfEntityType: Int = getColumnIndexOrThrow(_stmt, "entityType")
        val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "entityId")
        val _columnIndexOfOpType: Int = getColumnIndexOrThrow(_stmt, "opType")
        val _columnIndexOfBaseRev: Int = getColumnIndexOrThrow(_stmt, "baseRev")
        val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")
        val _columnIndexOfAttemptCount: Int = getColumnIndexOrThrow(_stmt, "attemptCount")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfLastErrorCode: Int = getColumnIndexOrThrow(_stmt, "lastErrorCode")
        val _columnIndexOfCreatedAtMs: Int = getColumnIndexOrThrow(_stmt, "createdAtMs")
        val _columnIndexOfNextRetryAtMs: Int = getColumnIndexOrThrow(_stmt, "nextRetryAtMs")
        val _columnIndexOfLocalVersion: Int = getColumnIndexOrThrow(_stmt, "localVersion")
        val _columnIndexOfResolveOnServerDeleted: Int = getColumnIndexOrThrow(_stmt, "resolveOnServerDeleted")
        val _result: MutableList<SyncOutboxEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SyncOutboxEntity
          val _tmpOpId: String
          _tmpOpId = _stmt.getText(_columnIndexOfOpId)
          val _tmpAccountId: String
          _tmpAccountId = _stmt.getText(_columnIndexOfAccountId)
          val _tmpEntityType: OutboxEntityType
          _tmpEntityType = __OutboxEntityType_stringToEnum(_stmt.getText(_columnIndexOfEntityType))
          val _tmpEntityId: String
          _tmpEntityId = _stmt.getText(_columnIndexOfEntityId)
          val _tmpOpType: OutboxOpType
          _tmpOpType = __OutboxOpType_stringToEnum(_stmt.getText(_columnIndexOfOpType))
          val _tmpBaseRev: Int
          _tmpBaseRev = _stmt.getLong(_columnIndexOfBaseRev).toInt()
          val _tmpPayloadJson: String
          _tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)
          val _tmpAttemptCount: Int
          _tmpAttemptCount = _stmt.getLong(_columnIndexOfAttemptCount).toInt()
          val _tmpStatus: OutboxStatus
          _tmpStatus = __OutboxStatus_stringToEnum(_stmt.getText(_columnIndexOfStatus))
          val _tmpLastErrorCode: String?
          if (_stmt.isNull(_columnIndexOfLastErrorCode)) {
            _tmpLastErrorCode = null
          } else {
            _tmpLastErrorCode = _stmt.getText(_columnIndexOfLastErrorCode)
          }
          val _tmpCreatedAtMs: Long
          _tmpCreatedAtMs = _stmt.getLong(_columnIndexOfCreatedAtMs)
          val _tmpNextRetryAtMs: Long
          _tmpNextRetryAtMs = _stmt.getLong(_columnIndexOfNextRetryAtMs)
          val _tmpLocalVersion: Int
          _tmpLocalVersion = _stmt.getLong(_columnIndexOfLocalVersion).toInt()
          val _tmpResolveOnServerDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfResolveOnServerDeleted).toInt()
          _tmpResolveOnServerDeleted = _tmp != 0
          _item = SyncOutboxEntity(_tmpOpId,_tmpAccountId,_tmpEntityType,_tmpEntityId,_tmpOpType,_tmpBaseRev,_tmpPayloadJson,_tmpAttemptCount,_tmpStatus,_tmpLastErrorCode,_tmpCreatedAtMs,_tmpNextRetryAtMs,_tmpLocalVersion,_tmpResolveOnServerDeleted)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts profile-update ops in every status, including CONFLICT and FAILED, and emits again on
   * any sync_outbox change.
   */
  public override fun observeProfileOps(accountId: String): Flow<Int> {
    val _sql: String =
        "SELECT COUNT(*) FROM sync_outbox WHERE accountId = ? AND opType = 'PROFILE_UPDATE'"
    return createFlow(__db, false, arrayOf("sync_outbox")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        val _result: Int
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Narrows the profile-update count to FAILED rows; for the same account it never exceeds the
   * observeProfileOps value.
   */
  public override fun observeFailedProfileOps(accountId: String): Flow<Int> {
    val _sql: String =
        "SELECT COUNT(*) FROM sync_outbox WHERE accountId = ? AND opType = 'PROFILE_UPDATE' AND status = 'FAILED'"
    return createFlow(__db, false, arrayOf("sync_outbox")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        val _result: Int
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot count of the account's rows across all statuses and op types.
   */
  public override suspend fun countAll(accountId: String): Int {
    val _sql: String = "SELECT COUNT(*) FROM sync_outbox WHERE accountId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        val _result: Int
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot form of the observeProfileOps query; it reads once and does not follow later changes.
   */
  public override suspend fun countProfileOps(accountId: String): Int {
    val _sql: String =
        "SELECT COUNT(*) FROM sync_outbox WHERE accountId = ? AND opType = 'PROFILE_UPDATE'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        val _result: Int
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts the account's PENDING or IN_FLIGHT ops, excluding any whose entityId matches a workout
   * with syncStatus CONFLICT. It also excludes any entityId that has a CONFLICT row in the outbox
   * under any account, since that subquery has no account filter. Example: entity E with op1
   * PENDING and op2 CONFLICT adds 0, while entity F with only a PENDING op adds 1. This call reads
   * the workout table as well as sync_outbox.
   */
  public override suspend fun waitingCount(accountId: String): Int {
    val _sql: String =
        "SELECT COUNT(*) FROM sync_outbox WHERE accountId = ? AND status IN ('PENDING', 'IN_FLIGHT') AND entityId NOT IN (SELECT workoutId FROM workout WHERE syncStatus = 'CONFLICT') AND entityId NOT IN (SELECT entityId FROM sync_outbox WHERE status = 'CONFLICT')"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        val _result: Int
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same status filter as waitingCount without the conflict exclusions, so for the same account
   * and moment it is at least as large as waitingCount.
   */
  public override suspend fun sendableCount(accountId: String): Int {
    val _sql: String =
        "SELECT COUNT(*) FROM sync_outbox WHERE accountId = ? AND status IN ('PENDING', 'IN_FLIGHT')"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        val _result: Int
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removing an opId that does not exist deletes nothing and raises no error.
   */
  public override suspend fun delete(opId: String): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM sync_outbox WHERE opId = ?"
    // use closes the statement even when step throws.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, opId)
      // One step runs the DELETE; the returned Boolean is ignored because a DELETE produces no
      // rows.
      _stmt.step()
    }
  }

  /**
   * Removes an entity's CONFLICT and FAILED ops across all accounts, and leaves its PENDING and
   * IN_FLIGHT ops in place.
   */
  public override suspend fun deleteStuck(entityId: String): Unit = performSuspending(__db, false, true)
      { _connection ->
    val _sql: String = "DELETE FROM sync_outbox WHERE entityId = ? AND status IN ('CONFLICT', 'FAILED')"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, entityId)
      _stmt.step()
    }
  }

  /**
   * Narrower than deleteStuck: CONFLICT rows for the entity are kept.
   */
  public override suspend fun deleteFailed(entityId: String): Unit = performSuspending(__db, false, true)
      { _connection ->
    val _sql: String = "DELETE FROM sync_outbox WHERE entityId = ? AND status = 'FAILED'"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, entityId)
      _stmt.step()
    }
  }

  /**
   * Removes every op for the entity in any status and any account, IN_FLIGHT ones included.
   */
  public override suspend fun deleteAllFor(entityId: String): Unit = performSuspending(__db, false, true)
      { _connection ->
    val _sql: String = "DELETE FROM sync_outbox WHERE entityId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, entityId)
      _stmt.step()
    }
  }

  /**
   * Moves the account's IN_FLIGHT ops back to PENDING without touching nextRetryAtMs, so a reset
   * op appears in due as soon as its stored retry time is at or before the nowMs passed there.
   */
  public override suspend fun resetInFlight(accountId: String): Unit = performSuspending(__db, false, true)
      { _connection ->
    val _sql: String = "UPDATE sync_outbox SET status = 'PENDING' WHERE accountId = ? AND status = 'IN_FLIGHT'"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, accountId)
      _stmt.step()
    }
  }

  /**
   * Sets the given ops to PENDING with a new retry time, whatever their current status or account;
   * ids that match no row are skipped. The SQL text is built before the transaction starts because
   * its length depends on the list size.
   */
  public override suspend fun release(ids: List<String>, nextRetryAtMs: Long) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE sync_outbox SET status = 'PENDING', nextRetryAtMs = ? WHERE opId IN (")
    val _inputSize: Int = ids.size
    // Adds one comma-separated placeholder per id. For three ids the clause becomes IN (?,?,?),
    // giving four parameters in total with the retry time first.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        // The retry time takes index 1 because its placeholder comes before the IN list in the SQL
        // text.
        _stmt.bindLong(_argIndex, nextRetryAtMs)
        _argIndex = 2
        // Ids are bound from index 2 upward in list order. With three ids they fill indices 2, 3
        // and 4, matching the placeholders added above.
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // A single step runs the UPDATE over all listed ids at once inside the write transaction.
        _stmt.step()
      }
    }
  }

  /**
   * Deletes only the account's profile-update ops in FAILED status; after it commits, the
   * observeFailedProfileOps flow for that account re-queries.
   */
  public override suspend fun deleteFailedProfileOps(accountId: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String =
        "DELETE FROM sync_outbox WHERE accountId = ? AND opType = 'PROFILE_UPDATE' AND status = 'FAILED'"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, accountId)
      _stmt.step()
    }
  }

  /**
   * The text written for each constant must stay identical to the matching branch in the
   * stringToEnum converter, or stored rows can no longer be read. Because the when is exhaustive,
   * a new enum constant fails to compile here until it gets a branch.
   */
  private fun __OutboxEntityType_enumToString(_value: OutboxEntityType): String = when (_value) {
    OutboxEntityType.WORKOUT -> "WORKOUT"
    OutboxEntityType.PROFILE -> "PROFILE"
  }

  /**
   * These strings also appear as SQL literals, such as 'PROFILE_UPDATE' in the profile count and
   * delete queries, so changing them alters what those filters match.
   */
  private fun __OutboxOpType_enumToString(_value: OutboxOpType): String = when (_value) {
    OutboxOpType.WORKOUT_UPSERT -> "WORKOUT_UPSERT"
    OutboxOpType.WORKOUT_DELETE -> "WORKOUT_DELETE"
    OutboxOpType.PROFILE_UPDATE -> "PROFILE_UPDATE"
  }

  /**
   * The four texts here are the status literals used throughout the SQL above, in the due, count,
   * delete, reset and release statements.
   */
  private fun __OutboxStatus_enumToString(_value: OutboxStatus): String = when (_value) {
    OutboxStatus.PENDING -> "PENDING"
    OutboxStatus.IN_FLIGHT -> "IN_FLIGHT"
    OutboxStatus.CONFLICT -> "CONFLICT"
    OutboxStatus.FAILED -> "FAILED"
  }

  /**
   * Reverse mapping used on every read; any unrecognised text throws IllegalArgumentException that
   * carries the offending value.
   */
  private fun __OutboxEntityType_stringToEnum(_value: String): OutboxEntityType = when (_value) {
    "WORKOUT" -> OutboxEntityType.WORKOUT
    "PROFILE" -> OutboxEntityType.PROFILE
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  private fun __OutboxOpType_stringToEnum(_value: String): OutboxOpType = when (_value) {
    "WORKOUT_UPSERT" -> OutboxOpType.WORKOUT_UPSERT
    "WORKOUT_DELETE" -> OutboxOpType.WORKOUT_DELETE
    "PROFILE_UPDATE" -> OutboxOpType.PROFILE_UPDATE
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * A row whose status text matches none of the four branches makes every list query that reaches
   * it throw, not just skip that row.
   */
  private fun __OutboxStatus_stringToEnum(_value: String): OutboxStatus = when (_value) {
    "PENDING" -> OutboxStatus.PENDING
    "IN_FLIGHT" -> OutboxStatus.IN_FLIGHT
    "CONFLICT" -> OutboxStatus.CONFLICT
    "FAILED" -> OutboxStatus.FAILED
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  public companion object {
    /**
     * Returns an empty list because this DAO does its enum conversion in the private functions
     * above and needs no separate converter classes.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
