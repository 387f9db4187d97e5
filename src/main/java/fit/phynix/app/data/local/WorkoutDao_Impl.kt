/*
 * Stores and reads workouts for an account, together with their exercises and sets, in a Room
 * database, and keeps sync bookkeeping on each workout row: status, revisions, versions and
 * pending server data. Writes go through three adapters that are built once in the constructor.
 * Two of them insert or replace child rows, and one upserts a workout; each write runs in its own
 * write transaction. Reads prepare SQL on a borrowed connection, find column positions by name,
 * and then copy every row field by field into entities, turning stored text back into enums and
 * 0/1 integers back into booleans. Loading one workout takes a staged path: collect the parent
 * keys, fetch the exercises for those keys, fetch those exercises' sets, and attach each list to
 * its parent in place.
 */
package fit.phynix.app.data.local

import androidx.collection.ArrayMap
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.room.util.recursiveFetchArrayMap
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Implements WorkoutDao on the RoomDatabase passed to the constructor. Each public method borrows
 * a connection through performSuspending or createFlow. Each statement prepared directly in this
 * class is closed in a finally block or by use. Flow-returning methods re-run their query whenever
 * one of the tables they list changes, while suspend methods run once and return.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class WorkoutDao_Impl(
  __db: RoomDatabase,
) : WorkoutDao {
  /**
   * The database that every read and write in this class runs against. It is assigned once in init
   * and never reassigned.
   */
  private val __db: RoomDatabase

  /**
   * Writes workout_exercise rows with INSERT OR REPLACE. Inserting an exercise whose key already
   * exists replaces the stored row instead of failing, so the same list can be written twice
   * without an error.
   */
  private val __insertAdapterOfWorkoutExerciseEntity:
      EntityInsertAdapter<WorkoutExerciseEntity>

  /**
   * Gives workout_set rows the same insert-or-replace behaviour. The four nullable measurement
   * columns are bound as SQL NULL when the entity leaves them empty.
   */
  private val __insertAdapterOfWorkoutSetEntity: EntityInsertAdapter<WorkoutSetEntity>

  /**
   * Pairs a plain INSERT with an UPDATE keyed on workoutId. upsert tries the insert first and runs
   * the update when the insert hits a key conflict, so an existing workout is changed in its place
   * rather than replaced.
   */
  private val __upsertAdapterOfWorkoutEntity: EntityUpsertAdapter<WorkoutEntity>
  /**
   * Builds all three adapters once. In each adapter, the column list in createQuery and the
   * positions used in bind must stay in the same order, because parameters are bound by 1-based
   * position, not by column name.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfWorkoutExerciseEntity = object :
        EntityInsertAdapter<WorkoutExerciseEntity>() {
      // On a key conflict, REPLACE removes the old row and then inserts the new one, so the whole
      // row is rewritten from the entity's five fields.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `workout_exercise` (`id`,`workoutId`,`sortOrder`,`catalogId`,`customName`) VALUES (?,?,?,?,?)"

      // Positions 1 to 5 follow the column list: id, workoutId and sortOrder always get a value,
      // while catalogId and customName become SQL NULL when the entity holds null.
      protected override fun bind(statement: SQLiteStatement, entity: WorkoutExerciseEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.workoutId)
        // The Int sortOrder is widened to Long for bindLong. Readers narrow it back with toInt(),
        // so values inside Int range round-trip unchanged.
        statement.bindLong(3, entity.sortOrder.toLong())
        // Checking for null first chooses bindNull over bindText, so a missing catalogId is stored
        // as NULL and reads back as null.
        val _tmpCatalogId: String? = entity.catalogId
        if (_tmpCatalogId == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpCatalogId)
        }
        val _tmpCustomName: String? = entity.customName
        if (_tmpCustomName == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpCustomName)
        }
      }
    }
    this.__insertAdapterOfWorkoutSetEntity = object : EntityInsertAdapter<WorkoutSetEntity>() {
      // Seven columns, in the order that the set-fetching query below also selects them. Both
      // lists must change together if the table changes.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `workout_set` (`id`,`exerciseId`,`sortOrder`,`reps`,`weightX100`,`weightUnit`,`durationSec`) VALUES (?,?,?,?,?,?,?)"

      // Binds in column-list order. Worked example: a set with reps = 12, weightX100 = null,
      // weightUnit = null and durationSec = 45 binds 12 at position 4, NULL at positions 5 and 6,
      // and 45 at position 7.
      protected override fun bind(statement: SQLiteStatement, entity: WorkoutSetEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.exerciseId)
        statement.bindLong(3, entity.sortOrder.toLong())
        // Each nullable measurement is checked separately, so any mix of reps, weight and duration
        // can be stored, including all four as NULL.
        val _tmpReps: Int? = entity.reps
        if (_tmpReps == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpReps.toLong())
        }
        val _tmpWeightX100: Long? = entity.weightX100
        if (_tmpWeightX100 == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpWeightX100)
        }
        val _tmpWeightUnit: String? = entity.weightUnit
        if (_tmpWeightUnit == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpWeightUnit)
        }
        val _tmpDurationSec: Int? = entity.durationSec
        if (_tmpDurationSec == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpDurationSec.toLong())
        }
      }
    }
    // The upsert adapter is built from two parts: an insert adapter tried first, and an update
    // adapter used when the insert conflicts.
    this.__upsertAdapterOfWorkoutEntity = EntityUpsertAdapter<WorkoutEntity>(object :
        EntityInsertAdapter<WorkoutEntity>() {
      // This is a plain INSERT with no OR REPLACE, so a workoutId that already exists raises a
      // constraint error. The upsert adapter takes that error as its cue to run the UPDATE below.
      protected override fun createQuery(): String = "INSERT INTO `workout` (`workoutId`,`accountId`,`rev`,`workoutType`,`entrySource`,`title`,`notes`,`startedAtMs`,`endedAtMs`,`activeSec`,`rewardDay`,`rewardWeek`,`isDeleted`,`syncStatus`,`lastErrorCode`,`conflictServerJson`,`updatedAtMs`,`localVersion`,`ackedLocalVersion`,`isConflictCopy`,`changeNote`,`pendingServerRev`,`pendingServerJson`,`copyOfWorkoutId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds 24 positions in column-list order: enums as their names through the converters
      // below, booleans as 1 or 0, and nullable text as NULL when absent.
      protected override fun bind(statement: SQLiteStatement, entity: WorkoutEntity) {
        statement.bindText(1, entity.workoutId)
        statement.bindText(2, entity.accountId)
        statement.bindLong(3, entity.rev.toLong())
        // The enum is stored as its name. Reading it back needs text that matches one of the names
        // in __WorkoutType_stringToEnum, or the read throws.
        statement.bindText(4, __WorkoutType_enumToString(entity.workoutType))
        statement.bindText(5, __EntrySource_enumToString(entity.entrySource))
        statement.bindText(6, entity.title)
        statement.bindText(7, entity.notes)
        statement.bindLong(8, entity.startedAtMs)
        statement.bindLong(9, entity.endedAtMs)
        statement.bindLong(10, entity.activeSec.toLong())
        statement.bindText(11, entity.rewardDay)
        statement.bindText(12, entity.rewardWeek)
        // The boolean is stored as an integer: true becomes 1 and false becomes 0. The list
        // queries filter on isDeleted = 0, so this encoding must not change.
        val _tmp: Int = if (entity.isDeleted) 1 else 0
        statement.bindLong(13, _tmp.toLong())
        statement.bindText(14, __SyncStatus_enumToString(entity.syncStatus))
        val _tmpLastErrorCode: String? = entity.lastErrorCode
        if (_tmpLastErrorCode == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpLastErrorCode)
        }
        val _tmpConflictServerJson: String? = entity.conflictServerJson
        if (_tmpConflictServerJson == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpConflictServerJson)
        }
        statement.bindLong(17, entity.updatedAtMs)
        statement.bindLong(18, entity.localVersion.toLong())
        statement.bindLong(19, entity.ackedLocalVersion.toLong())
        val _tmp_1: Int = if (entity.isConflictCopy) 1 else 0
        statement.bindLong(20, _tmp_1.toLong())
        // changeNote is stored as a plain integer. clearNote sets it back to 0 without going
        // through this adapter.
        statement.bindLong(21, entity.changeNote.toLong())
        statement.bindLong(22, entity.pendingServerRev.toLong())
        val _tmpPendingServerJson: String? = entity.pendingServerJson
        if (_tmpPendingServerJson == null) {
          statement.bindNull(23)
        } else {
          statement.bindText(23, _tmpPendingServerJson)
        }
        val _tmpCopyOfWorkoutId: String? = entity.copyOfWorkoutId
        if (_tmpCopyOfWorkoutId == null) {
          statement.bindNull(24)
        } else {
          statement.bindText(24, _tmpCopyOfWorkoutId)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<WorkoutEntity>() {
      // The UPDATE rewrites all 24 columns, including workoutId itself, and finds the row through
      // the 25th parameter.
      protected override fun createQuery(): String = "UPDATE `workout` SET `workoutId` = ?,`accountId` = ?,`rev` = ?,`workoutType` = ?,`entrySource` = ?,`title` = ?,`notes` = ?,`startedAtMs` = ?,`endedAtMs` = ?,`activeSec` = ?,`rewardDay` = ?,`rewardWeek` = ?,`isDeleted` = ?,`syncStatus` = ?,`lastErrorCode` = ?,`conflictServerJson` = ?,`updatedAtMs` = ?,`localVersion` = ?,`ackedLocalVersion` = ?,`isConflictCopy` = ?,`changeNote` = ?,`pendingServerRev` = ?,`pendingServerJson` = ?,`copyOfWorkoutId` = ? WHERE `workoutId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: WorkoutEntity) {
        // Positions 1 to 24 repeat the insert binding exactly; only position 25 is new. A change
        // to one bind method has to be made in the other as well.
        statement.bindText(1, entity.workoutId)
        statement.bindText(2, entity.accountId)
        statement.bindLong(3, entity.rev.toLong())
        statement.bindText(4, __WorkoutType_enumToString(entity.workoutType))
        statement.bindText(5, __EntrySource_enumToString(entity.entrySource))
        statement.bindText(6, entity.title)
        statement.bindText(7, entity.notes)
        statement.bindLong(8, entity.startedAtMs)
        statement.bindLong(9, entity.endedAtMs)
        statement.bindLong(10, entity.activeSec.toLong())
        statement.bindText(11, entity.rewardDay)
        statement.bindText(12, entity.rewardWeek)
        val _tmp: Int = if (entity.isDeleted) 1 else 0
        statement.bindLong(13, _tmp.toLong())
        statement.bindText(14, __SyncStatus_enumToString(entity.syncStatus))
        val _tmpLastErrorCode: String? = entity.lastErrorCode
        if (_tmpLastErrorCode == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpLastErrorCode)
        }
        val _tmpConflictServerJson: String? = entity.conflictServerJson
        if (_tmpConflictServerJson == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpConflictServerJson)
        }
        statement.bindLong(17, entity.updatedAtMs)
        statement.bindLong(18, entity.localVersion.toLong())
        statement.bindLong(19, entity.ackedLocalVersion.toLong())
        val _tmp_1: Int = if (entity.isConflictCopy) 1 else 0
        statement.bindLong(20, _tmp_1.toLong())
        statement.bindLong(21, entity.changeNote.toLong())
        statement.bindLong(22, entity.pendingServerRev.toLong())
        val _tmpPendingServerJson: String? = entity.pendingServerJson
        if (_tmpPendingServerJson == null) {
          statement.bindNull(23)
        } else {
          statement.bindText(23, _tmpPendingServerJson)
        }
        val _tmpCopyOfWorkoutId: String? = entity.copyOfWorkoutId
        if (_tmpCopyOfWorkoutId == null) {
          statement.bindNull(24)
        } else {
          statement.bindText(24, _tmpCopyOfWorkoutId)
        }
        // Position 25 fills WHERE workoutId = ?. Position 1 also receives entity.workoutId, so the
        // key is rewritten with its own value and the matched row keeps its id.
        statement.bindText(25, entity.workoutId)
      }
    })
  }

  /**
   * performSuspending(__db, false, true) runs as a write inside a transaction, so a failure
   * partway through the list rolls back the rows already inserted in this call. An empty list
   * prepares the statement but writes no row.
   */
  public override suspend fun insertExercises(exercises: List<WorkoutExerciseEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWorkoutExerciseEntity.insert(_connection, exercises)
  }

  /**
   * Runs in its own transaction, separate from insertExercises. Unless a caller wraps both calls
   * together, a failed set insert leaves the exercises from an earlier call committed.
   */
  public override suspend fun insertSets(sets: List<WorkoutSetEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWorkoutSetEntity.insert(_connection, sets)
  }

  /**
   * A single workout row is inserted or updated in one transaction. Child exercises and sets are
   * not touched by this call.
   */
  public override suspend fun upsertWorkout(workout: WorkoutEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfWorkoutEntity.upsert(_connection, workout)
  }

  /**
   * Emits the account's workouts that aren't soft-deleted, newest start first. For example, rows
   * started at 3000 and 5000 ms come out as 5000 and then 3000. Each emission is a freshly built
   * list.
   */
  public override fun observeWorkouts(accountId: String): Flow<List<WorkoutEntity>> {
    val _sql: String =
        "SELECT * FROM workout WHERE accountId = ? AND isDeleted = 0 ORDER BY startedAtMs DESC"
    // Only "workout" is listed, so changes to exercises or sets don't make this flow emit again.
    // The false argument means the query is not wrapped in a transaction.
    return createFlow(__db, false, arrayOf("workout")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The query has a single parameter, so accountId is always bound at position 1.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        // Column positions are looked up by name once per run, before any row is stepped.
        // getColumnIndexOrThrow fails immediately if SELECT * does not return a column the entity
        // needs.
        val _columnIndexOfWorkoutId: Int = getColumnIndexOrThrow(_stmt, "workoutId")
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "accountId")
        val _columnIndexOfRev: Int = getColumnIndexOrThrow(_stmt, "rev")
        val _columnIndexOfWorkoutType: Int = getColumnIndexOrThrow(_stmt, "workoutType")
        val _columnIndexOfEntrySource: Int = getColumnIndexOrThrow(_stmt, "entrySource")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStartedAtMs: Int = getColumnIndexOrThrow(_stmt, "startedAtMs")
        val _columnIndexOfEndedAtMs: Int = getColumnIndexOrThrow(_stmt, "endedAtMs")
        val _columnIndexOfActiveSec: Int = getColumnIndexOrThrow(_stmt, "activeSec")
        val _columnIndexOfRewardDay: Int = getColumnIndexOrThrow(_stmt, "rewardDay")
        val _columnIndexOfRewardWeek: Int = getColumnIndexOrThrow(_stmt, "rewardWeek")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfLastErrorCode: Int = getColumnIndexOrThrow(_stmt, "lastErrorCode")
        val _columnIndexOfConflictServerJson: Int = getColumnIndexOrThrow(_stmt,
            "conflictServerJson")
        val _columnIndexOfUpdatedAtMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtMs")
        val _columnIndexOfLocalVersion: Int = getColumnIndexOrThrow(_stmt, "localVersion")
        val _columnIndexOfAckedLocalVersion: Int = getColumnIndexOrThrow(_stmt,
            "ackedLocalVersion")
        val _columnIndexOfIsConflictCopy: Int = getColumnIndexOrThrow(_stmt, "isConflictCopy")
        val _columnIndexOfChangeNote: Int = getColumnIndexOrThrow(_stmt, "changeNote")
        val _columnIndexOfPendingServerRev: Int = getColumnIndexOrThrow(_stmt, "pendingServerRev")
        val _columnIndexOfPendingServerJson: Int = getColumnIndexOrThrow(_stmt,
            "pendingServerJson")
        val _columnIndexOfCopyOfWorkoutId: Int = getColumnIndexOrThrow(_stmt, "copyOfWorkoutId")
        // No matching rows produce an empty list, not null, so collectors can render it directly.
        val _result: MutableList<WorkoutEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WorkoutEntity
          val _tmpWorkoutId: String
          _tmpWorkoutId = _stmt.getText(_columnIndexOfWorkoutId)
          val _tmpAccountId: String
          _tmpAccountId = _stmt.getText(_columnIndexOfAccountId)
          val _tmpRev: Int
          // rev is read as a 64-bit integer and narrowed with toInt(). Values outside Int range
          // would wrap instead of failing.
          _tmpRev = _stmt.getLong(_columnIndexOfRev).toInt()
          val _tmpWorkoutType: WorkoutType
          // Stored text that is not a known name throws IllegalArgumentException. That aborts this
          // whole emission, not just the one row.
          _tmpWorkoutType =
              __WorkoutType_stringToEnum(_stmt.getText(_columnIndexOfWorkoutType))
          val _tmpEntrySource: EntrySource
          _tmpEntrySource =
              __EntrySource_stringToEnum(_stmt.getText(_columnIndexOfEntrySource))
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStartedAtMs: Long
          _tmpStartedAtMs = _stmt.getLong(_columnIndexOfStartedAtMs)
          val _tmpEndedAtMs: Long
          _tmpEndedAtMs = _stmt.getLong(_columnIndexOfEndedAtMs)
          val _tmpActiveSec: Int
          _tmpActiveSec = _stmt.getLong(_columnIndexOfActiveSec).toInt()
          val _tmpRewardDay: String
          _tmpRewardDay = _stmt.getText(_columnIndexOfRewardDay)
          val _tmpRewardWeek: String
          _tmpRewardWeek = _stmt.getText(_columnIndexOfRewardWeek)
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          // Any nonzero stored value reads as true: 1 gives true, 0 gives false, and 2 would also
          // give true.
          _tmpIsDeleted = _tmp != 0
          val _tmpSyncStatus: SyncStatus
          _tmpSyncStatus = __SyncStatus_stringToEnum(_stmt.getText(_columnIndexOfSyncStatus))
          // Nullable columns are checked with isNull before getText, because the entity field
          // accepts null. Non-null columns such as title and notes are read without that check.
          val _tmpLastErrorCode: String?
          if (_stmt.isNull(_columnIndexOfLastErrorCode)) {
            _tmpLastErrorCode = null
          } else {
            _tmpLastErrorCode = _stmt.getText(_columnIndexOfLastErrorCode)
          }
          val _tmpConflictServerJson: String?
          if (_stmt.isNull(_columnIndexOfConflictServerJson)) {
            _tmpConflictServerJson = null
          } else {
            _tmpConflictServerJson = _stmt.getText(_columnIndexOfConflictServerJson)
          }
          val _tmpUpdatedAtMs: Long
          _tmpUpdatedAtMs = _stmt.getLong(_columnIndexOfUpdatedAtMs)
          val _tmpLocalVersion: Int
          _tmpLocalVersion = _stmt.getLong(_columnIndexOfLocalVersion).toInt()
          val _tmpAckedLocalVersion: Int
          _tmpAckedLocalVersion = _stmt.getLong(_columnIndexOfAckedLocalVersion).toInt()
          val _tmpIsConflictCopy: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsConflictCopy).toInt()
          _tmpIsConflictCopy = _tmp_1 != 0
          val _tmpChangeNote: Int
          _tmpChangeNote = _stmt.getLong(_columnIndexOfChangeNote).toInt()
          val _tmpPendingServerRev: Int
          _tmpPendingServerRev = _stmt.getLong(_columnIndexOfPendingServerRev).toInt()
          val _tmpPendingServerJson: String?
          if (_stmt.isNull(_columnIndexOfPendingServerJson)) {
            _tmpPendingServerJson = null
          } else {
            _tmpPendingServerJson = _stmt.getText(_columnIndexOfPendingServerJson)
          }
          val _tmpCopyOfWorkoutId: String?
          if (_stmt.isNull(_columnIndexOfCopyOfWorkoutId)) {
            _tmpCopyOfWorkoutId = null
          } else {
            _tmpCopyOfWorkoutId = _stmt.getText(_columnIndexOfCopyOfWorkoutId)
          }
          // The arguments are positional, so their order must match the parameter order of
          // WorkoutEntity's constructor, not the column order of the table.
          _item =
              WorkoutEntity(_tmpWorkoutId,_tmpAccountId,_tmpRev,_tmpWorkoutType,_tmpEntrySource,_tmpTitle,_tmpNotes,_tmpStartedAtMs,_tmpEndedAtMs,_tmpActiveSec,_tmpRewardDay,_tmpRewardWeek,_tmpIsDeleted,_tmpSyncStatus,_tmpLastErrorCode,_tmpConflictServerJson,_tmpUpdatedAtMs,_tmpLocalVersion,_tmpAckedLocalVersion,_tmpIsConflictCopy,_tmpChangeNote,_tmpPendingServerRev,_tmpPendingServerJson,_tmpCopyOfWorkoutId)
          _result.add(_item)
        }
        _result
      } finally {
        // The finally block closes the statement even when mapping throws, for example on an
        // unknown enum name.
        _stmt.close()
      }
    }
  }

  /**
   * Differs from observeWorkouts in two ways. Soft-deleted rows still appear when their syncStatus
   * is CONFLICT or NEEDS_ATTENTION, so they stay visible for handling. Each row also carries
   * exerciseCount from a correlated subquery: a workout with 3 exercise rows gets 3, and one with
   * none gets 0.
   */
  public override fun observeRows(accountId: String): Flow<List<WorkoutRow>> {
    val _sql: String =
        "SELECT w.*, (SELECT COUNT(*) FROM workout_exercise e WHERE e.workoutId = w.workoutId) AS exerciseCount FROM workout w WHERE w.accountId = ? AND (w.isDeleted = 0 OR w.syncStatus IN ('CONFLICT', 'NEEDS_ATTENTION')) ORDER BY w.startedAtMs DESC"
    // workout_exercise is watched as well, so adding or deleting exercises re-emits the list with
    // updated counts even when no workout row changed.
    return createFlow(__db, false, arrayOf("workout_exercise", "workout")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        val _columnIndexOfWorkoutId: Int = getColumnIndexOrThrow(_stmt, "workoutId")
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "accountId")
        val _columnIndexOfRev: Int = getColumnIndexOrThrow(_stmt, "rev")
        val _columnIndexOfWorkoutType: Int = getColumnIndexOrThrow(_stmt, "workoutType")
        val _columnIndexOfEntrySource: Int = getColumnIndexOrThrow(_stmt, "entrySource")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStartedAtMs: Int = getColumnIndexOrThrow(_stmt, "startedAtMs")
        val _columnIndexOfEndedAtMs: Int = getColumnIndexOrThrow(_stmt, "endedAtMs")
        val _columnIndexOfActiveSec: Int = getColumnIndexOrThrow(_stmt, "activeSec")
        val _columnIndexOfRewardDay: Int = getColumnIndexOrThrow(_stmt, "rewardDay")
        val _columnIndexOfRewardWeek: Int = getColumnIndexOrThrow(_stmt, "rewardWeek")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfLastErrorCode: Int = getColumnIndexOrThrow(_stmt, "lastErrorCode")
        val _columnIndexOfConflictServerJson: Int = getColumnIndexOrThrow(_stmt,
            "conflictServerJson")
        val _columnIndexOfUpdatedAtMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtMs")
        val _columnIndexOfLocalVersion: Int = getColumnIndexOrThrow(_stmt, "localVersion")
        val _columnIndexOfAckedLocalVersion: Int = getColumnIndexOrThrow(_stmt,
            "ackedLocalVersion")
        val _columnIndexOfIsConflictCopy: Int = getColumnIndexOrThrow(_stmt, "isConflictCopy")
        val _columnIndexOfChangeNote: Int = getColumnIndexOrThrow(_stmt, "changeNote")
        val _columnIndexOfPendingServerRev: Int = getColumnIndexOrThrow(_stmt, "pendingServerRev")
        val _columnIndexOfPendingServerJson: Int = getColumnIndexOrThrow(_stmt,
            "pendingServerJson")
        val _columnIndexOfCopyOfWorkoutId: Int = getColumnIndexOrThrow(_stmt, "copyOfWorkoutId")
        // exerciseCount is the alias given to the subquery, not a column of the workout table, so
        // it is looked up separately here.
        val _columnIndexOfExerciseCount: Int = getColumnIndexOrThrow(_stmt, "exerciseCount")
        val _result: MutableList<WorkoutRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: WorkoutRow
          val _tmpWorkout: WorkoutEntity
          val _tmpWorkoutId: String
          _tmpWorkoutId = _stmt.getText(_columnIndexOfWorkoutId)
          val _tmpAccountId: String
          _tmpAccountId = _stmt.getText(_columnIndexOfAccountId)
          val _tmpRev: Int
          _tmpRev = _stmt.getLong(_columnIndexOfRev).toInt()
          val _tmpWorkoutType: WorkoutType
          _tmpWorkoutType =
              __WorkoutType_stringToEnum(_stmt.getText(_columnIndexOfWorkoutType))
          val _tmpEntrySource: EntrySource
          _tmpEntrySource =
              __EntrySource_stringToEnum(_stmt.getText(_columnIndexOfEntrySource))
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStartedAtMs: Long
          _tmpStartedAtMs = _stmt.getLong(_columnIndexOfStartedAtMs)
          val _tmpEndedAtMs: Long
          _tmpEndedAtMs = _stmt.getLong(_columnIndexOfEndedAtMs)
          val _tmpActiveSec: Int
          _tmpActiveSec = _stmt.getLong(_columnIndexOfActiveSec).toInt()
          val _tmpRewardDay: String
          _tmpRewardDay = _stmt.getText(_columnIndexOfRewardDay)
          val _tmpRewardWeek: String
          _tmpRewardWeek = _stmt.getText(_columnIndexOfRewardWeek)
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpSyncStatus: SyncStatus
          _tmpSyncStatus = __SyncStatus_stringToEnum(_stmt.getText(_columnIndexOfSyncStatus))
          val _tmpLastErrorCode: String?
          if (_stmt.isNull(_columnIndexOfLastErrorCode)) {
            _tmpLastErrorCode = null
          } else {
            _tmpLastErrorCode = _stmt.getText(_columnIndexOfLastErrorCode)
          }
          val _tmpConflictServerJson: String?
          if (_stmt.isNull(_columnIndexOfConflictServerJson)) {
            _tmpConflictServerJson = null
          } else {
            _tmpConflictServerJson = _stmt.getText(_columnIndexOfConflictServerJson)
          }
          val _tmpUpdatedAtMs: Long
          _tmpUpdatedAtMs = _stmt.getLong(_columnIndexOfUpdatedAtMs)
          val _tmpLocalVersion: Int
          _tmpLocalVersion = _stmt.getLong(_columnIndexOfLocalVersion).toInt()
          val _tmpAckedLocalVersion: Int
          _tmpAckedLocalVersion = _stmt.getLong(_columnIndexOfAckedLocalVersion).toInt()
          val _tmpIsConflictCopy: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsConflictCopy).toInt()
          _tmpIsConflictCopy = _tmp_1 != 0
          val _tmpChangeNote: Int
          _tmpChangeNote = _stmt.getLong(_columnIndexOfChangeNote).toInt()
          val _tmpPendingServerRev: Int
          _tmpPendingServerRev = _stmt.getLong(_columnIndexOfPendingServerRev).toInt()
          val _tmpPendingServerJson: String?
          if (_stmt.isNull(_columnIndexOfPendingServerJson)) {
            _tmpPendingServerJson = null
          } else {
            _tmpPendingServerJson = _stmt.getText(_columnIndexOfPendingServerJson)
          }
          val _tmpCopyOfWorkoutId: String?
          if (_stmt.isNull(_columnIndexOfCopyOfWorkoutId)) {
            _tmpCopyOfWorkoutId = null
          } else {
            _tmpCopyOfWorkoutId = _stmt.getText(_columnIndexOfCopyOfWorkoutId)
          }
          // The workout fields are mapped exactly as in observeWorkouts; the only extra column is
          // the count read below.
          _tmpWorkout =
              WorkoutEntity(_tmpWorkoutId,_tmpAccountId,_tmpRev,_tmpWorkoutType,_tmpEntrySource,_tmpTitle,_tmpNotes,_tmpStartedAtMs,_tmpEndedAtMs,_tmpActiveSec,_tmpRewardDay,_tmpRewardWeek,_tmpIsDeleted,_tmpSyncStatus,_tmpLastErrorCode,_tmpConflictServerJson,_tmpUpdatedAtMs,_tmpLocalVersion,_tmpAckedLocalVersion,_tmpIsConflictCopy,_tmpChangeNote,_tmpPendingServerRev,_tmpPendingServerJson,_tmpCopyOfWorkoutId)
          val _tmpExerciseCount: Int
          _tmpExerciseCount = _stmt.getLong(_columnIndexOfExerciseCount).toInt()
          // Pairs the mapped workout with its count. The count is a number only; the exercises
          // themselves are not loaded here.
          _item = WorkoutRow(_tmpWorkout,_tmpExerciseCount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same SQL and the same mapping as observeRows, but returns one snapshot.
   * performSuspending(__db, true, false) runs it as a read without a transaction.
   */
  public override suspend fun observeRowsOnce(accountId: String): List<WorkoutRow> {
    val _sql: String =
        "SELECT w.*, (SELECT COUNT(*) FROM workout_exercise e WHERE e.workoutId = w.workoutId) AS exerciseCount FROM workout w WHERE w.accountId = ? AND (w.isDeleted = 0 OR w.syncStatus IN ('CONFLICT', 'NEEDS_ATTENTION')) ORDER BY w.startedAtMs DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        val _columnIndexOfWorkoutId: Int = getColumnIndexOrThrow(_stmt, "workoutId")
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "accountId")
        val _columnIndexOfRev: Int = getColumnIndexOrThrow(_stmt, "rev")
        val _columnIndexOfWorkoutType: Int = getColumnIndexOrThrow(_stmt, "workoutType")
        val _columnIndexOfEntrySource: Int = getColumnIndexOrThrow(_stmt, "entrySource")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStartedAtMs: Int = getColumnIndexOrThrow(_stmt, "startedAtMs")
        val _columnIndexOfEndedAtMs: Int = getColumnIndexOrThrow(_stmt, "endedAtMs")
        val _columnIndexOfActiveSec: Int = getColumnIndexOrThrow(_stmt, "activeSec")
        val _columnIndexOfRewardDay: Int = getColumnIndexOrThrow(_stmt, "rewardDay")
        val _columnIndexOfRewardWeek: Int = getColumnIndexOrThrow(_stmt, "rewardWeek")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfLastErrorCode: Int = getColumnIndexOrThrow(_stmt, "lastErrorCode")
        val _columnIndexOfConflictServerJson: Int = getColumnIndexOrThrow(_stmt,
            "conflictServerJson")
        val _columnIndexOfUpdatedAtMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtMs")
        val _columnIndexOfLocalVersion: Int = getColumnIndexOrThrow(_stmt, "localVersion")
        val _columnIndexOfAckedLocalVersion: Int = getColumnIndexOrThrow(_stmt,
            "ackedLocalVersion")
        val _columnIndexOfIsConflictCopy: Int = getColumnIndexOrThrow(_stmt, "isConflictCopy")
        val _columnIndexOfChangeNote: Int = getColumnIndexOrThrow(_stmt, "changeNote")
        val _columnIndexOfPendingServerRev: Int = getColumnIndexOrThrow(_stmt, "pendingServerRev")
        val _columnIndexOfPendingServerJson: Int = getColumnIndexOrThrow(_stmt,
            "pendingServerJson")
        val _columnIndexOfCopyOfWorkoutId: Int = getColumnIndexOrThrow(_stmt, "copyOfWorkoutId")
        val _columnIndexOfExerciseCount: Int = getColumnIndexOrThrow(_stmt, "exerciseCount")
        val _result: MutableList<WorkoutRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: WorkoutRow
          val _tmpWorkout: WorkoutEntity
          val _tmpWorkoutId: String
          _tmpWorkoutId = _stmt.getText(_columnIndexOfWorkoutId)
          val _tmpAccountId: String
          _tmpAccountId = _stmt.getText(_columnIndexOfAccountId)
          val _tmpRev: Int
          _tmpRev = _stmt.getLong(_columnIndexOfRev).toInt()
          val _tmpWorkoutType: WorkoutType
          _tmpWorkoutType =
              __WorkoutType_stringToEnum(_stmt.getText(_columnIndexOfWorkoutType))
          val _tmpEntrySource: EntrySource
          _tmpEntrySource =
              __EntrySource_stringToEnum(_stmt.getText(_columnIndexOfEntrySource))
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStartedAtMs: Long
          _tmpStartedAtMs = _stmt.getLong(_columnIndexOfStartedAtMs)
          val _tmpEndedAtMs: Long
          _tmpEndedAtMs = _stmt.getLong(_columnIndexOfEndedAtMs)
          val _tmpActiveSec: Int
          _tmpActiveSec = _stmt.getLong(_columnIndexOfActiveSec).toInt()
          val _tmpRewardDay: String
          _tmpRewardDay = _stmt.getText(_columnIndexOfRewardDay)
          val _tmpRewardWeek: String
          _tmpRewardWeek = _stmt.getText(_columnIndexOfRewardWeek)
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpSyncStatus: SyncStatus
          _tmpSyncStatus = __SyncStatus_stringToEnum(_stmt.getText(_columnIndexOfSyncStatus))
          val _tmpLastErrorCode: String?
          if (_stmt.isNull(_columnIndexOfLastErrorCode)) {
            _tmpLastErrorCode = null
          } else {
            _tmpLastErrorCode = _stmt.getText(_columnIndexOfLastErrorCode)
          }
          val _tmpConflictServerJson: String?
          if (_stmt.isNull(_columnIndexOfConflictServerJson)) {
            _tmpConflictServerJson = null
          } else {
            _tmpConflictServerJson = _stmt.getText(_columnIndexOfConflictServerJson)
          }
          val _tmpUpdatedAtMs: Long
          _tmpUpdatedAtMs = _stmt.getLong(_columnIndexOfUpdatedAtMs)
          val _tmpLocalVersion: Int
          _tmpLocalVersion = _stmt.getLong(_columnIndexOfLocalVersion).toInt()
          val _tmpAckedLocalVersion: Int
          _tmpAckedLocalVersion = _stmt.getLong(_columnIndexOfAckedLocalVersion).toInt()
          val _tmpIsConflictCopy: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsConflictCopy).toInt()
          _tmpIsConflictCopy = _tmp_1 != 0
          val _tmpChangeNote: Int
          _tmpChangeNote = _stmt.getLong(_columnIndexOfChangeNote).toInt()
          val _tmpPendingServerRev: Int
          _tmpPendingServerRev = _stmt.getLong(_columnIndexOfPendingServerRev).toInt()
          val _tmpPendingServerJson: String?
          if (_stmt.isNull(_columnIndexOfPendingServerJson)) {
            _tmpPendingServerJson = null
          } else {
            _tmpPendingServerJson = _stmt.getText(_columnIndexOfPendingServerJson)
          }
          val _tmpCopyOfWorkoutId: String?
          if (_stmt.isNull(_columnIndexOfCopyOfWorkoutId)) {
            _tmpCopyOfWorkoutId = null
          } else {
            _tmpCopyOfWorkoutId = _stmt.getText(_columnIndexOfCopyOfWorkoutId)
          }
          _tmpWorkout =
              WorkoutEntity(_tmpWorkoutId,_tmpAccountId,_tmpRev,_tmpWorkoutType,_tmpEntrySource,_tmpTitle,_tmpNotes,_tmpStartedAtMs,_tmpEndedAtMs,_tmpActiveSec,_tmpRewardDay,_tmpRewardWeek,_tmpIsDeleted,_tmpSyncStatus,_tmpLastErrorCode,_tmpConflictServerJson,_tmpUpdatedAtMs,_tmpLocalVersion,_tmpAckedLocalVersion,_tmpIsConflictCopy,_tmpChangeNote,_tmpPendingServerRev,_tmpPendingServerJson,_tmpCopyOfWorkoutId)
          val _tmpExerciseCount: Int
          _tmpExerciseCount = _stmt.getLong(_columnIndexOfExerciseCount).toInt()
          _item = WorkoutRow(_tmpWorkout,_tmpExerciseCount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits one workout with its exercises and each exercise's sets, or null when no row has that
   * id. Passing true runs the three lookups in one transaction, so they see the same data. Listing
   * all three tables makes a change to any of them re-emit.
   */
  public override fun observeWorkout(id: String): Flow<WorkoutWithExercises?> {
    val _sql: String = "SELECT * FROM workout WHERE workoutId = ?"
    return createFlow(__db, true, arrayOf("workout_set", "workout_exercise", "workout")) {
        _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfWorkoutId: Int = getColumnIndexOrThrow(_stmt, "workoutId")
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "accountId")
        val _columnIndexOfRev: Int = getColumnIndexOrThrow(_stmt, "rev")
        val _columnIndexOfWorkoutType: Int = getColumnIndexOrThrow(_stmt, "workoutType")
        val _columnIndexOfEntrySource: Int = getColumnIndexOrThrow(_stmt, "entrySource")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStartedAtMs: Int = getColumnIndexOrThrow(_stmt, "startedAtMs")
        val _columnIndexOfEndedAtMs: Int = getColumnIndexOrThrow(_stmt, "endedAtMs")
        val _columnIndexOfActiveSec: Int = getColumnIndexOrThrow(_stmt, "activeSec")
        val _columnIndexOfRewardDay: Int = getColumnIndexOrThrow(_stmt, "rewardDay")
        val _columnIndexOfRewardWeek: Int = getColumnIndexOrThrow(_stmt, "rewardWeek")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfLastErrorCode: Int = getColumnIndexOrThrow(_stmt, "lastErrorCode")
        val _columnIndexOfConflictServerJson: Int = getColumnIndexOrThrow(_stmt,
            "conflictServerJson")
        val _columnIndexOfUpdatedAtMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtMs")
        val _columnIndexOfLocalVersion: Int = getColumnIndexOrThrow(_stmt, "localVersion")
        val _columnIndexOfAckedLocalVersion: Int = getColumnIndexOrThrow(_stmt,
            "ackedLocalVersion")
        val _columnIndexOfIsConflictCopy: Int = getColumnIndexOrThrow(_stmt, "isConflictCopy")
        val _columnIndexOfChangeNote: Int = getColumnIndexOrThrow(_stmt, "changeNote")
        val _columnIndexOfPendingServerRev: Int = getColumnIndexOrThrow(_stmt, "pendingServerRev")
        val _columnIndexOfPendingServerJson: Int = getColumnIndexOrThrow(_stmt,
            "pendingServerJson")
        val _columnIndexOfCopyOfWorkoutId: Int = getColumnIndexOrThrow(_stmt, "copyOfWorkoutId")
        // Maps each workoutId to a list that the relation fetch fills in place. Every key starts
        // with an empty list, so a workout with no exercises gets an empty list rather than a
        // missing entry.
        val _collectionExercises: ArrayMap<String, MutableList<ExerciseWithSets>> = ArrayMap()
        // This first pass over the rows only collects keys. No entity is built yet.
        while (_stmt.step()) {
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfWorkoutId)
          if (!_collectionExercises.containsKey(_tmpKey)) {
            _collectionExercises.put(_tmpKey, mutableListOf())
          }
        }
        // reset rewinds the statement so it can be stepped again with the same bound id once the
        // child rows are loaded.
        _stmt.reset()
        // Fills the map's lists with ExerciseWithSets values. When no workout row matched, the map
        // is empty and the fetch returns without running any query.
        __fetchRelationshipworkoutExerciseAsfitPhynixAppDataLocalExerciseWithSets(_connection, _collectionExercises)
        val _result: WorkoutWithExercises?
        if (_stmt.step()) {
          val _tmpWorkout: WorkoutEntity
          val _tmpWorkoutId: String
          _tmpWorkoutId = _stmt.getText(_columnIndexOfWorkoutId)
          val _tmpAccountId: String
          _tmpAccountId = _stmt.getText(_columnIndexOfAccountId)
          val _tmpRev: Int
          _tmpRev = _stmt.getLong(_columnIndexOfRev).toInt()
          val _tmpWorkoutType: WorkoutType
          _tmpWorkoutType =
              __WorkoutType_stringToEnum(_stmt.getText(_columnIndexOfWorkoutType))
          val _tmpEntrySource: EntrySource
          _tmpEntrySource =
              __EntrySource_stringToEnum(_stmt.getText(_columnIndexOfEntrySource))
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStartedAtMs: Long
          _tmpStartedAtMs = _stmt.getLong(_columnIndexOfStartedAtMs)
          val _tmpEndedAtMs: Long
          _tmpEndedAtMs = _stmt.getLong(_columnIndexOfEndedAtMs)
          val _tmpActiveSec: Int
          _tmpActiveSec = _stmt.getLong(_columnIndexOfActiveSec).toInt()
          val _tmpRewardDay: String
          _tmpRewardDay = _stmt.getText(_columnIndexOfRewardDay)
          val _tmpRewardWeek: String
          _tmpRewardWeek = _stmt.getText(_columnIndexOfRewardWeek)
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpSyncStatus: SyncStatus
          _tmpSyncStatus = __SyncStatus_stringToEnum(_stmt.getText(_columnIndexOfSyncStatus))
          val _tmpLastErrorCode: String?
          if (_stmt.isNull(_columnIndexOfLastErrorCode)) {
            _tmpLastErrorCode = null
          } else {
            _tmpLastErrorCode = _stmt.getText(_columnIndexOfLastErrorCode)
          }
          val _tmpConflictServerJson: String?
          if (_stmt.isNull(_columnIndexOfConflictServerJson)) {
            _tmpConflictServerJson = null
          } else {
            _tmpConflictServerJson = _stmt.getText(_columnIndexOfConflictServerJson)
          }
          val _tmpUpdatedAtMs: Long
          _tmpUpdatedAtMs = _stmt.getLong(_columnIndexOfUpdatedAtMs)
          val _tmpLocalVersion: Int
          _tmpLocalVersion = _stmt.getLong(_columnIndexOfLocalVersion).toInt()
          val _tmpAckedLocalVersion: Int
          _tmpAckedLocalVersion = _stmt.getLong(_columnIndexOfAckedLocalVersion).toInt()
          val _tmpIsConflictCopy: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsConflictCopy).toInt()
          _tmpIsConflictCopy = _tmp_1 != 0
          val _tmpChangeNote: Int
          _tmpChangeNote = _stmt.getLong(_columnIndexOfChangeNote).toInt()
          val _tmpPendingServerRev: Int
          _tmpPendingServerRev = _stmt.getLong(_columnIndexOfPendingServerRev).toInt()
          val _tmpPendingServerJson: String?
          if (_stmt.isNull(_columnIndexOfPendingServerJson)) {
            _tmpPendingServerJson = null
          } else {
            _tmpPendingServerJson = _stmt.getText(_columnIndexOfPendingServerJson)
          }
          val _tmpCopyOfWorkoutId: String?
          if (_stmt.isNull(_columnIndexOfCopyOfWorkoutId)) {
            _tmpCopyOfWorkoutId = null
          } else {
            _tmpCopyOfWorkoutId = _stmt.getText(_columnIndexOfCopyOfWorkoutId)
          }
          _tmpWorkout =
              WorkoutEntity(_tmpWorkoutId,_tmpAccountId,_tmpRev,_tmpWorkoutType,_tmpEntrySource,_tmpTitle,_tmpNotes,_tmpStartedAtMs,_tmpEndedAtMs,_tmpActiveSec,_tmpRewardDay,_tmpRewardWeek,_tmpIsDeleted,_tmpSyncStatus,_tmpLastErrorCode,_tmpConflictServerJson,_tmpUpdatedAtMs,_tmpLocalVersion,_tmpAckedLocalVersion,_tmpIsConflictCopy,_tmpChangeNote,_tmpPendingServerRev,_tmpPendingServerJson,_tmpCopyOfWorkoutId)
          // getValue can't miss here, because the first pass put this row's workoutId into the
          // map.
          _result = WorkoutWithExercises(_tmpWorkout,_collectionExercises.getValue(_stmt.getText(_columnIndexOfWorkoutId)))
        } else {
          // An id with no matching row gives null instead of throwing.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the same nested result as observeWorkout as a one-shot call. performSuspending(__db,
   * true, true) runs the parent query and both child queries in one read transaction.
   */
  public override suspend fun getWorkout(id: String): WorkoutWithExercises? {
    val _sql: String = "SELECT * FROM workout WHERE workoutId = ?"
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfWorkoutId: Int = getColumnIndexOrThrow(_stmt, "workoutId")
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "accountId")
        val _columnIndexOfRev: Int = getColumnIndexOrThrow(_stmt, "rev")
        val _columnIndexOfWorkoutType: Int = getColumnIndexOrThrow(_stmt, "workoutType")
        val _columnIndexOfEntrySource: Int = getColumnIndexOrThrow(_stmt, "entrySource")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStartedAtMs: Int = getColumnIndexOrThrow(_stmt, "startedAtMs")
        val _columnIndexOfEndedAtMs: Int = getColumnIndexOrThrow(_stmt, "endedAtMs")
        val _columnIndexOfActiveSec: Int = getColumnIndexOrThrow(_stmt, "activeSec")
        val _columnIndexOfRewardDay: Int = getColumnIndexOrThrow(_stmt, "rewardDay")
        val _columnIndexOfRewardWeek: Int = getColumnIndexOrThrow(_stmt, "rewardWeek")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfLastErrorCode: Int = getColumnIndexOrThrow(_stmt, "lastErrorCode")
        val _columnIndexOfConflictServerJson: Int = getColumnIndexOrThrow(_stmt,
            "conflictServerJson")
        val _columnIndexOfUpdatedAtMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtMs")
        val _columnIndexOfLocalVersion: Int = getColumnIndexOrThrow(_stmt, "localVersion")
        val _columnIndexOfAckedLocalVersion: Int = getColumnIndexOrThrow(_stmt,
            "ackedLocalVersion")
        val _columnIndexOfIsConflictCopy: Int = getColumnIndexOrThrow(_stmt, "isConflictCopy")
        val _columnIndexOfChangeNote: Int = getColumnIndexOrThrow(_stmt, "changeNote")
        val _columnIndexOfPendingServerRev: Int = getColumnIndexOrThrow(_stmt, "pendingServerRev")
        val _columnIndexOfPendingServerJson: Int = getColumnIndexOrThrow(_stmt,
            "pendingServerJson")
        val _columnIndexOfCopyOfWorkoutId: Int = getColumnIndexOrThrow(_stmt, "copyOfWorkoutId")
        // The same three-step staging as in observeWorkout: collect keys, fetch children, then
        // build the single result.
        val _collectionExercises: ArrayMap<String, MutableList<ExerciseWithSets>> = ArrayMap()
        while (_stmt.step()) {
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfWorkoutId)
          if (!_collectionExercises.containsKey(_tmpKey)) {
            _collectionExercises.put(_tmpKey, mutableListOf())
          }
        }
        _stmt.reset()
        __fetchRelationshipworkoutExerciseAsfitPhynixAppDataLocalExerciseWithSets(_connection, _collectionExercises)
        val _result: WorkoutWithExercises?
        if (_stmt.step()) {
          val _tmpWorkout: WorkoutEntity
          val _tmpWorkoutId: String
          _tmpWorkoutId = _stmt.getText(_columnIndexOfWorkoutId)
          val _tmpAccountId: String
          _tmpAccountId = _stmt.getText(_columnIndexOfAccountId)
          val _tmpRev: Int
          _tmpRev = _stmt.getLong(_columnIndexOfRev).toInt()
          val _tmpWorkoutType: WorkoutType
          _tmpWorkoutType =
              __WorkoutType_stringToEnum(_stmt.getText(_columnIndexOfWorkoutType))
          val _tmpEntrySource: EntrySource
          _tmpEntrySource =
              __EntrySource_stringToEnum(_stmt.getText(_columnIndexOfEntrySource))
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStartedAtMs: Long
          _tmpStartedAtMs = _stmt.getLong(_columnIndexOfStartedAtMs)
          val _tmpEndedAtMs: Long
          _tmpEndedAtMs = _stmt.getLong(_columnIndexOfEndedAtMs)
          val _tmpActiveSec: Int
          _tmpActiveSec = _stmt.getLong(_columnIndexOfActiveSec).toInt()
          val _tmpRewardDay: String
          _tmpRewardDay = _stmt.getText(_columnIndexOfRewardDay)
          val _tmpRewardWeek: String
          _tmpRewardWeek = _stmt.getText(_columnIndexOfRewardWeek)
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpSyncStatus: SyncStatus
          _tmpSyncStatus = __SyncStatus_stringToEnum(_stmt.getText(_columnIndexOfSyncStatus))
          val _tmpLastErrorCode: String?
          if (_stmt.isNull(_columnIndexOfLastErrorCode)) {
            _tmpLastErrorCode = null
          } else {
            _tmpLastErrorCode = _stmt.getText(_columnIndexOfLastErrorCode)
          }
          val _tmpConflictServerJson: String?
          if (_stmt.isNull(_columnIndexOfConflictServerJson)) {
            _tmpConflictServerJson = null
          } else {
            _tmpConflictServerJson = _stmt.getText(_columnIndexOfConflictServerJson)
          }
          val _tmpUpdatedAtMs: Long
          _tmpUpdatedAtMs = _stmt.getLong(_columnIndexOfUpdatedAtMs)
          val _tmpLocalVersion: Int
          _tmpLocalVersion = _stmt.getLong(_columnIndexOfLocalVersion).toInt()
          val _tmpAckedLocalVersion: Int
          _tmpAckedLocalVersion = _stmt.getLong(_columnIndexOfAckedLocalVersion).toInt()
          val _tmpIsConflictCopy: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsConflictCopy).toInt()
          _tmpIsConflictCopy = _tmp_1 != 0
          val _tmpChangeNote: Int
          _tmpChangeNote = _stmt.getLong(_columnIndexOfChangeNote).toInt()
          val _tmpPendingServerRev: Int
          _tmpPendingServerRev = _stmt.getLong(_columnIndexOfPendingServerRev).toInt()
          val _tmpPendingServerJson: String?
          if (_stmt.isNull(_columnIndexOfPendingServerJson)) {
            _tmpPendingServerJson = null
          } else {
            _tmpPendingServerJson = _stmt.getText(_columnIndexOfPendingServerJson)
          }
          val _tmpCopyOfWorkoutId: String?
          if (_stmt.isNull(_columnIndexOfCopyOfWorkoutId)) {
            _tmpCopyOfWorkoutId = null
          } else {
            _tmpCopyOfWorkoutId = _stmt.getText(_columnIndexOfCopyOfWorkoutId)
          }
          _tmpWorkout =
              WorkoutEntity(_tmpWorkoutId,_tmpAccountId,_tmpRev,_tmpWorkoutType,_tmpEntrySource,_tmpTitle,_tmpNotes,_tmpStartedAtMs,_tmpEndedAtMs,_tmpActiveSec,_tmpRewardDay,_tmpRewardWeek,_tmpIsDeleted,_tmpSyncStatus,_tmpLastErrorCode,_tmpConflictServerJson,_tmpUpdatedAtMs,_tmpLocalVersion,_tmpAckedLocalVersion,_tmpIsConflictCopy,_tmpChangeNote,_tmpPendingServerRev,_tmpPendingServerJson,_tmpCopyOfWorkoutId)
          _result = WorkoutWithExercises(_tmpWorkout,_collectionExercises.getValue(_stmt.getText(_columnIndexOfWorkoutId)))
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the ids of the account's workouts whose status is CONFLICT. There is no isDeleted
   * filter, so soft-deleted conflicts are included. No ORDER BY is given, so the order is whatever
   * SQLite returns.
   */
  public override suspend fun conflictIds(accountId: String): List<String> {
    val _sql: String = "SELECT workoutId FROM workout WHERE accountId = ? AND syncStatus = 'CONFLICT'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          // Column 0 is the only selected column, workoutId, so it is read by position without a
          // name lookup.
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the ids of the account's SYNCED workouts, soft-deleted ones included, in no guaranteed
   * order.
   */
  public override suspend fun confirmedIds(accountId: String): List<String> {
    val _sql: String = "SELECT workoutId FROM workout WHERE accountId = ? AND syncStatus = 'SYNCED'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every workoutId for the account, whatever its status or deletion flag.
   */
  public override suspend fun allIds(accountId: String): List<String> {
    val _sql: String = "SELECT workoutId FROM workout WHERE accountId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts the account's workouts whose status is not SYNCED, soft-deleted ones included. For
   * example, 2 PENDING, 1 CONFLICT and 4 SYNCED rows give 3.
   */
  public override suspend fun unsyncedCountNow(accountId: String): Int {
    val _sql: String =
        "SELECT COUNT(*) FROM workout WHERE accountId = ? AND syncStatus != 'SYNCED'"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        val _result: Int
        // COUNT(*) yields exactly one row even when nothing matches, so the else branch returning
        // 0 is only a fallback.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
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
   * A Flow form of unsyncedCountNow that emits the count again after every change to the workout
   * table.
   */
  public override fun observeUnsyncedCount(accountId: String): Flow<Int> {
    val _sql: String =
        "SELECT COUNT(*) FROM workout WHERE accountId = ? AND syncStatus != 'SYNCED'"
    return createFlow(__db, false, arrayOf("workout")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, accountId)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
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
   * Permanently removes rows, unlike markDeleted. One placeholder is built per id when the call is
   * made: 3 ids give "IN (?,?,?)". Only the workout table is named in this statement.
   */
  public override suspend fun deleteByIds(ids: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM workout WHERE workoutId IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // The SQL string is built before the transaction starts; the delete itself runs as a write
    // inside the transaction.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binds the ids to positions 1 through n in list order. Duplicate ids simply repeat a
        // value in the IN list.
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // A single step executes the DELETE; no rows come back to read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every exercise row of the given workout. This statement touches neither workout_set
   * nor the workout row itself.
   */
  public override suspend fun deleteExercisesOf(workoutId: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM workout_exercise WHERE workoutId = ?"
    // use closes the statement when the block ends, whether it succeeds or throws.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, workoutId)
      _stmt.step()
    }
  }

  /**
   * Sets changeNote to 0 for one workout. It leaves syncStatus, localVersion and updatedAtMs as
   * they were, unlike markDeleted.
   */
  public override suspend fun clearNote(id: String): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "UPDATE workout SET changeNote = 0 WHERE workoutId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    }
  }

  /**
   * A soft delete: the row stays, isDeleted becomes 1, the status and updatedAtMs are replaced,
   * and localVersion goes up by one, for example from 4 to 5. observeWorkouts then hides the row,
   * while observeRows still shows it if the new status is CONFLICT or NEEDS_ATTENTION. An unknown
   * id changes nothing and raises no error.
   */
  public override suspend fun markDeleted(
    id: String,
    status: SyncStatus,
    nowMs: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE workout SET isDeleted = 1, syncStatus = ?, updatedAtMs = ?, localVersion = localVersion + 1 WHERE workoutId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // Parameters are bound in placeholder order: status text at 1, time at 2, id at 3.
      _stmt.bindText(_argIndex, __SyncStatus_enumToString(status))
      _argIndex = 2
      _stmt.bindLong(_argIndex, nowMs)
      _argIndex = 3
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    }
  }

  /**
   * Because this when is an exhaustive expression over the enum, adding a WorkoutType constant
   * stops this from compiling until a branch is added.
   */
  private fun __WorkoutType_enumToString(_value: WorkoutType): String = when (_value) {
    WorkoutType.STRENGTH -> "STRENGTH"
    WorkoutType.TIMED -> "TIMED"
    WorkoutType.MIXED -> "MIXED"
  }

  /**
   * Converts an EntrySource to its stored text. Adding a constant likewise needs a new branch here
   * and a matching one in __EntrySource_stringToEnum.
   */
  private fun __EntrySource_enumToString(_value: EntrySource): String = when (_value) {
    EntrySource.LIVE -> "LIVE"
    EntrySource.PAST -> "PAST"
  }

  /**
   * The stored names must match the literals written into the SQL above ('SYNCED', 'CONFLICT',
   * 'NEEDS_ATTENTION'). Renaming a constant here would quietly change what those filters match.
   */
  private fun __SyncStatus_enumToString(_value: SyncStatus): String = when (_value) {
    SyncStatus.SAVED_LOCAL -> "SAVED_LOCAL"
    SyncStatus.PENDING -> "PENDING"
    SyncStatus.SYNCED -> "SYNCED"
    SyncStatus.NEEDS_ATTENTION -> "NEEDS_ATTENTION"
    SyncStatus.CONFLICT -> "CONFLICT"
  }

  /**
   * Converts stored text back to a WorkoutType. The match is exact and case-sensitive, so
   * "strength" throws where "STRENGTH" succeeds.
   */
  private fun __WorkoutType_stringToEnum(_value: String): WorkoutType = when (_value) {
    "STRENGTH" -> WorkoutType.STRENGTH
    "TIMED" -> WorkoutType.TIMED
    "MIXED" -> WorkoutType.MIXED
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " +
        _value)
  }

  /**
   * Converts stored text back to an EntrySource; any value other than the two names throws
   * IllegalArgumentException.
   */
  private fun __EntrySource_stringToEnum(_value: String): EntrySource = when (_value) {
    "LIVE" -> EntrySource.LIVE
    "PAST" -> EntrySource.PAST
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " +
        _value)
  }

  /**
   * Converts stored text back to a SyncStatus. The order of the branches doesn't matter; only an
   * exact name match succeeds.
   */
  private fun __SyncStatus_stringToEnum(_value: String): SyncStatus = when (_value) {
    "SYNCED" -> SyncStatus.SYNCED
    "SAVED_LOCAL" -> SyncStatus.SAVED_LOCAL
    "PENDING" -> SyncStatus.PENDING
    "CONFLICT" -> SyncStatus.CONFLICT
    "NEEDS_ATTENTION" -> SyncStatus.NEEDS_ATTENTION
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " +
        _value)
  }

  /**
   * Loads the sets for the exercise ids that are the map's keys and appends each set to its
   * exercise's list in place. It returns nothing; the caller reads the results from the same map.
   */
  private
      fun __fetchRelationshipworkoutSetAsfitPhynixAppDataLocalWorkoutSetEntity(_connection: SQLiteConnection,
      _map: ArrayMap<String, MutableList<WorkoutSetEntity>>) {
    // An empty map means there is nothing to look up, so no query runs.
    if (_map.isEmpty()) {
      return
    }
    // Larger maps are split into smaller maps, and the function runs again on each one, so no
    // single IN list needs more than 999 bound parameters. For example, 2500 keys are fetched as
    // 999, 999 and 502.
    if (_map.size > 999) {
      recursiveFetchArrayMap(_map, true) { _tmpMap ->
        __fetchRelationshipworkoutSetAsfitPhynixAppDataLocalWorkoutSetEntity(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    // The order of the selected columns fixes the positions 0 to 6 that the loop below reads by
    // index.
    _stringBuilder.append("SELECT `id`,`exerciseId`,`sortOrder`,`reps`,`weightX100`,`weightUnit`,`durationSec` FROM `workout_set` WHERE `exerciseId` IN (")
    val _inputSize: Int = _map.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    // Binds each key once, in the map's iteration order; the order doesn't affect which rows IN
    // matches.
    for (_item: String in _map.keys) {
      _stmt.bindText(_argIndex, _item)
      _argIndex++
    }
    try {
      // Finds the position of exerciseId by name. If it is missing (-1), the return still passes
      // through finally, the statement is closed, and every list stays empty.
      val _stmtIndex: Int = getColumnIndex(_stmt, "exerciseId")
      if (_stmtIndex == -1) {
        return
      }
      // Each row goes to the list of its exerciseId, and rows whose key isn't in the map are
      // skipped. There is no ORDER BY, so sets arrive in SQLite's order, not by sortOrder.
      while (_stmt.step()) {
        val _tmpKey: String
        _tmpKey = _stmt.getText(_stmtIndex)
        val _tmpRelation: MutableList<WorkoutSetEntity>? = _map[_tmpKey]
        if (_tmpRelation != null) {
          val _item_1: WorkoutSetEntity
          val _tmpId: String
          // These reads are positional and rely on the SELECT column order above, not on name
          // lookups.
          _tmpId = _stmt.getText(0)
          val _tmpExerciseId: String
          _tmpExerciseId = _stmt.getText(1)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(2).toInt()
          val _tmpReps: Int?
          if (_stmt.isNull(3)) {
            _tmpReps = null
          } else {
            _tmpReps = _stmt.getLong(3).toInt()
          }
          val _tmpWeightX100: Long?
          if (_stmt.isNull(4)) {
            _tmpWeightX100 = null
          } else {
            _tmpWeightX100 = _stmt.getLong(4)
          }
          val _tmpWeightUnit: String?
          if (_stmt.isNull(5)) {
            _tmpWeightUnit = null
          } else {
            _tmpWeightUnit = _stmt.getText(5)
          }
          val _tmpDurationSec: Int?
          if (_stmt.isNull(6)) {
            _tmpDurationSec = null
          } else {
            _tmpDurationSec = _stmt.getLong(6).toInt()
          }
          _item_1 =
              WorkoutSetEntity(_tmpId,_tmpExerciseId,_tmpSortOrder,_tmpReps,_tmpWeightX100,_tmpWeightUnit,_tmpDurationSec)
          // Appends to the list that the caller's map also holds, so the caller sees the set
          // without any return value.
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Loads the exercises for the workout ids that are the map's keys. It makes two passes over its
   * result: the first gathers exercise ids so that their sets can be fetched, and the second
   * builds ExerciseWithSets values and appends them to each workout's list.
   */
  private
      fun __fetchRelationshipworkoutExerciseAsfitPhynixAppDataLocalExerciseWithSets(_connection: SQLiteConnection,
      _map: ArrayMap<String, MutableList<ExerciseWithSets>>) {
    if (_map.isEmpty()) {
      return
    }
    if (_map.size > 999) {
      recursiveFetchArrayMap(_map, true) { _tmpMap ->
        __fetchRelationshipworkoutExerciseAsfitPhynixAppDataLocalExerciseWithSets(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    // Five columns, read below by positions 0 to 4: id, workoutId, sortOrder, catalogId and
    // customName.
    _stringBuilder.append("SELECT `id`,`workoutId`,`sortOrder`,`catalogId`,`customName` FROM `workout_exercise` WHERE `workoutId` IN (")
    val _inputSize: Int = _map.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    for (_item: String in _map.keys) {
      _stmt.bindText(_argIndex, _item)
      _argIndex++
    }
    try {
      // Finds the position of workoutId by name. It is used later to route each exercise to its
      // workout's list.
      val _stmtIndex: Int = getColumnIndex(_stmt, "workoutId")
      if (_stmtIndex == -1) {
        return
      }
      // Maps each exercise id to its own set list. It starts with empty lists, so an exercise
      // without sets still has an entry.
      val _collectionSets: ArrayMap<String, MutableList<WorkoutSetEntity>> = ArrayMap()
      while (_stmt.step()) {
        val _tmpKey: String
        // Column 0 is the exercise id, which is the key the set fetch matches against exerciseId.
        _tmpKey = _stmt.getText(0)
        if (!_collectionSets.containsKey(_tmpKey)) {
          _collectionSets.put(_tmpKey, mutableListOf())
        }
      }
      // Rewinds this statement so it can be read a second time. The nested set fetch in between
      // prepares and closes its own statement on the same connection.
      _stmt.reset()
      // Fills every list in _collectionSets before any ExerciseWithSets is built, so each exercise
      // receives its complete set list.
      __fetchRelationshipworkoutSetAsfitPhynixAppDataLocalWorkoutSetEntity(_connection, _collectionSets)
      // The second pass routes each exercise to its workout's list through the workoutId column.
      // As with sets, the order comes from SQLite, not from sortOrder.
      while (_stmt.step()) {
        val _tmpKey_1: String
        _tmpKey_1 = _stmt.getText(_stmtIndex)
        val _tmpRelation: MutableList<ExerciseWithSets>? = _map[_tmpKey_1]
        if (_tmpRelation != null) {
          val _item_1: ExerciseWithSets
          val _tmpRelatedSets: MutableList<WorkoutSetEntity>
          val _tmpKey_2: String
          _tmpKey_2 = _stmt.getText(0)
          // getValue can't miss, because the first pass added every exercise id this query
          // returns.
          _tmpRelatedSets = _collectionSets.getValue(_tmpKey_2)
          val _tmpExercise: WorkoutExerciseEntity
          val _tmpId: String
          _tmpId = _stmt.getText(0)
          val _tmpWorkoutId: String
          _tmpWorkoutId = _stmt.getText(1)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(2).toInt()
          val _tmpCatalogId: String?
          if (_stmt.isNull(3)) {
            _tmpCatalogId = null
          } else {
            _tmpCatalogId = _stmt.getText(3)
          }
          val _tmpCustomName: String?
          if (_stmt.isNull(4)) {
            _tmpCustomName = null
          } else {
            _tmpCustomName = _stmt.getText(4)
          }
          _tmpExercise =
              WorkoutExerciseEntity(_tmpId,_tmpWorkoutId,_tmpSortOrder,_tmpCatalogId,_tmpCustomName)
          // Pairs the exercise with its set list; an exercise with no sets gets an empty list.
          _item_1 = ExerciseWithSets(_tmpExercise,_tmpRelatedSets)
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reports that no type converters are needed: enums and booleans are handled by the private
   * functions above.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
