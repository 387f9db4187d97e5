/*
 * Stores one in-progress workout in SQLite through Room as three tables (session, exercises, sets)
 * and reads it back either as a bare session row or as a session → exercises → sets tree. Every
 * write goes through an INSERT OR REPLACE adapter or a single DELETE, run as a write transaction.
 * Tree reads make two passes over the session statement: the first collects session ids as keys,
 * then the relationship fetchers fill the exercise lists, which in turn collect exercise ids and
 * fill the set lists, and the second pass builds the results from those filled lists. Every
 * session read selects only the row whose id is 1, and observe re-runs that tree read whenever any
 * of the three tables changes.
 */
package fit.phynix.app.data.local

import androidx.collection.ArrayMap
import androidx.collection.LongSparseArray
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.room.util.recursiveFetchArrayMap
import androidx.room.util.recursiveFetchLongSparseArray
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("ConvertSecondaryConstructorToPrimary", "UNCHECKED_CAST", "RedundantVisibilityModifier", "LocalVariableName", "REDUNDANT_PROJECTION", "RemoveRedundantSpreadOperator", "USELESS_CAST")
public class ActiveSessionDao_Impl(
  __db: RoomDatabase,
) : ActiveSessionDao {
  /**
   * Database handle shared by all members; each method gets a connection from it through
   * performSuspending or createFlow and never keeps that connection after the block returns.
   */
  private val __db: RoomDatabase

  /**
   * Writes a whole active_session row from an entity; with INSERT OR REPLACE, a row with the same
   * id is replaced and every column is rewritten, so callers must pass a complete entity, not only
   * the changed fields.
   */
  private val __insertAdapterOfActiveSessionEntity: EntityInsertAdapter<ActiveSessionEntity>

  /**
   * Same replace-by-primary-key write for active_exercise, keyed by a text id.
   */
  private val __insertAdapterOfActiveExerciseEntity: EntityInsertAdapter<ActiveExerciseEntity>

  /**
   * Same replace-by-primary-key write for active_set, keyed by a text id.
   */
  private val __insertAdapterOfActiveSetEntity: EntityInsertAdapter<ActiveSetEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfActiveSessionEntity = object : EntityInsertAdapter<ActiveSessionEntity>() {
      // Bind indexes 1 to 16 in bind below follow this column order exactly, so adding or
      // reordering a column means changing both places together.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `active_session` (`id`,`workoutId`,`accountId`,`workoutType`,`title`,`notes`,`startedWallMs`,`accumulatedActiveMs`,`isPaused`,`runningSinceElapsedMs`,`runningSinceWallMs`,`bootCount`,`restEndElapsedMs`,`restEndWallMs`,`needsTimeReview`,`updatedAtMs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ActiveSessionEntity) {
        // The Int id is widened to Long for storage; reads narrow it back with toInt, so ids stay
        // within Int range on the way back.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.workoutId)
        statement.bindText(3, entity.accountId)
        // The enum is stored as its constant name, and reads convert it back with
        // __WorkoutType_stringToEnum; renaming a constant makes existing rows unreadable.
        statement.bindText(4, __WorkoutType_enumToString(entity.workoutType))
        statement.bindText(5, entity.title)
        statement.bindText(6, entity.notes)
        statement.bindLong(7, entity.startedWallMs)
        statement.bindLong(8, entity.accumulatedActiveMs)
        // Booleans are stored as 1 or 0; reads treat any nonzero value as true.
        val _tmp: Int = if (entity.isPaused) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        statement.bindLong(10, entity.runningSinceElapsedMs)
        statement.bindLong(11, entity.runningSinceWallMs)
        statement.bindLong(12, entity.bootCount.toLong())
        // A null value is bound as SQL NULL, and reads check isNull before getLong, so null
        // survives the round trip instead of turning into 0.
        val _tmpRestEndElapsedMs: Long? = entity.restEndElapsedMs
        if (_tmpRestEndElapsedMs == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpRestEndElapsedMs)
        }
        // Handled the same way as the column before: null becomes SQL NULL and reads back as null.
        val _tmpRestEndWallMs: Long? = entity.restEndWallMs
        if (_tmpRestEndWallMs == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmpRestEndWallMs)
        }
        // Stored as 1 or 0 like isPaused.
        val _tmp_1: Int = if (entity.needsTimeReview) 1 else 0
        statement.bindLong(15, _tmp_1.toLong())
        statement.bindLong(16, entity.updatedAtMs)
      }
    }
    this.__insertAdapterOfActiveExerciseEntity = object : EntityInsertAdapter<ActiveExerciseEntity>() {
      // The exercise id is text while sessionId is an integer; sessionId is the column the
      // exercise relationship fetch matches against session ids.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `active_exercise` (`id`,`sessionId`,`sortOrder`,`catalogId`,`customName`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ActiveExerciseEntity) {
        statement.bindText(1, entity.id)
        // sessionId links this exercise to a session row; the tree reads only gather exercises
        // whose sessionId is 1.
        statement.bindLong(2, entity.sessionId.toLong())
        statement.bindLong(3, entity.sortOrder.toLong())
        // Either nullable text column may be absent; each binds NULL when null and is read back
        // with an isNull check.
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
    this.__insertAdapterOfActiveSetEntity = object : EntityInsertAdapter<ActiveSetEntity>() {
      // exerciseId links a set to an exercise's text id; the set relationship fetch matches on
      // this column.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `active_set` (`id`,`exerciseId`,`sortOrder`,`reps`,`weightX100`,`weightUnit`,`durationSec`,`isCompleted`) VALUES (?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ActiveSetEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.exerciseId)
        statement.bindLong(3, entity.sortOrder.toLong())
        // Each nullable numeric or text field binds SQL NULL when it has no value, so a set can be
        // stored with any of these left empty.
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
        // Stored as 1 or 0; read back as true for any nonzero value.
        val _tmp: Int = if (entity.isCompleted) 1 else 0
        statement.bindLong(8, _tmp.toLong())
      }
    }
  }

  /**
   * Runs as a write transaction (not read-only, in a transaction); the same call creates the row
   * or replaces an existing one with the same id.
   */
  public override suspend fun upsertSession(session: ActiveSessionEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfActiveSessionEntity.insert(_connection, session)
  }

  /**
   * Same write path for one exercise row; writing an exercise whose id already exists replaces
   * that row.
   */
  public override suspend fun upsertExercise(exercise: ActiveExerciseEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfActiveExerciseEntity.insert(_connection, exercise)
  }

  /**
   * Same write path for one set row; writing a set whose id already exists replaces that row.
   */
  public override suspend fun upsertSet(set: ActiveSetEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfActiveSetEntity.insert(_connection, set)
  }

  /**
   * Emits the session tree, or null when no row has id 1; because all three tables are listed, a
   * change to an exercise or a set alone also triggers a fresh emission.
   */
  public override fun observe(): Flow<ActiveSessionWithContent?> {
    // Only the row with id 1 is ever read, so rows with any other id are stored but never returned
    // by this DAO.
    val _sql: String = "SELECT * FROM active_session WHERE id = 1"
    // The query block runs inside a transaction, so the session row and the nested exercise and
    // set queries that follow read the same state.
    return createFlow(__db, true, arrayOf("active_set", "active_exercise", "active_session")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Each lookup throws if the column is missing from the result, so a schema change surfaces
        // as an exception here instead of a wrong value.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfWorkoutId: Int = getColumnIndexOrThrow(_stmt, "workoutId")
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "accountId")
        val _columnIndexOfWorkoutType: Int = getColumnIndexOrThrow(_stmt, "workoutType")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStartedWallMs: Int = getColumnIndexOrThrow(_stmt, "startedWallMs")
        val _columnIndexOfAccumulatedActiveMs: Int = getColumnIndexOrThrow(_stmt, "accumulatedActiveMs")
        val _columnIndexOfIsPaused: Int = getColumnIndexOrThrow(_stmt, "isPaused")
        val _columnIndexOfRunningSinceElapsedMs: Int = getColumnIndexOrThrow(_stmt, "runningSinceElapsedMs")
        val _columnIndexOfRunningSinceWallMs: Int = getColumnIndexOrThrow(_stmt, "runningSinceWallMs")
        val _columnIndexOfBootCount: Int = getColumnIndexOrThrow(_stmt, "bootCount")
        val _columnIndexOfRestEndElapsedMs: Int = getColumnIndexOrThrow(_stmt, "restEndElapsedMs")
        val _columnIndexOfRestEndWallMs: Int = getColumnIndexOrThrow(_stmt, "restEndWallMs")
        val _columnIndexOfNeedsTimeReview: Int = getColumnIndexOrThrow(_stmt, "needsTimeReview")
        val _columnIndexOfUpdatedAtMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtMs")
        // Maps each session id to the list that the exercise fetch will fill; the list objects
        // placed here are the ones later handed to ActiveSessionWithContent.
        val _collectionExercisesWithSets: LongSparseArray<MutableList<ActiveExerciseWithSets>> = LongSparseArray<MutableList<ActiveExerciseWithSets>>()
        // First pass: collects the id of every result row as a key with an empty list; containsKey
        // keeps one list per id. Because of the id = 1 filter, this holds at most one key.
        while (_stmt.step()) {
          val _tmpKey: Long = _stmt.getLong(_columnIndexOfId)
          if (!_collectionExercisesWithSets.containsKey(_tmpKey)) {
            _collectionExercisesWithSets.put(_tmpKey, mutableListOf<ActiveExerciseWithSets>())
          }
        }
        // Rewinds the statement so the second pass can step over the same row again; without the
        // reset, the next step would return false and the method would yield null.
        _stmt.reset()
        // Fills the lists in place. Example: session 1 with exercises "a" and "b" gives {1:
        // [a+sets, b+sets]}; a session with no exercises keeps an empty list.
        __fetchRelationshipActiveExerciseWithSets(_connection, _collectionExercisesWithSets)
        val _result: ActiveSessionWithContent?
        if (_stmt.step()) {
          val _tmpSession: ActiveSessionEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpWorkoutId: String
          _tmpWorkoutId = _stmt.getText(_columnIndexOfWorkoutId)
          val _tmpAccountId: String
          _tmpAccountId = _stmt.getText(_columnIndexOfAccountId)
          val _tmpWorkoutType: WorkoutType
          // An unknown text value throws IllegalArgumentException, which fails this read or, in
          // observe, the flow.
          _tmpWorkoutType = __WorkoutType_stringToEnum(_stmt.getText(_columnIndexOfWorkoutType))
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStartedWallMs: Long
          _tmpStartedWallMs = _stmt.getLong(_columnIndexOfStartedWallMs)
          val _tmpAccumulatedActiveMs: Long
          _tmpAccumulatedActiveMs = _stmt.getLong(_columnIndexOfAccumulatedActiveMs)
          val _tmpIsPaused: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPaused).toInt()
          // Any nonzero stored value reads as true.
          _tmpIsPaused = _tmp != 0
          val _tmpRunningSinceElapsedMs: Long
          _tmpRunningSinceElapsedMs = _stmt.getLong(_columnIndexOfRunningSinceElapsedMs)
          val _tmpRunningSinceWallMs: Long
          _tmpRunningSinceWallMs = _stmt.getLong(_columnIndexOfRunningSinceWallMs)
          val _tmpBootCount: Int
          _tmpBootCount = _stmt.getLong(_columnIndexOfBootCount).toInt()
          // A NULL column reads as null rather than 0.
          val _tmpRestEndElapsedMs: Long?
          if (_stmt.isNull(_columnIndexOfRestEndElapsedMs)) {
            _tmpRestEndElapsedMs = null
          } else {
            _tmpRestEndElapsedMs = _stmt.getLong(_columnIndexOfRestEndElapsedMs)
          }
          val _tmpRestEndWallMs: Long?
          if (_stmt.isNull(_columnIndexOfRestEndWallMs)) {
            _tmpRestEndWallMs = null
          } else {
            _tmpRestEndWallMs = _stmt.getLong(_columnIndexOfRestEndWallMs)
          }
          val _tmpNeedsTimeReview: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfNeedsTimeReview).toInt()
          _tmpNeedsTimeReview = _tmp_1 != 0
          val _tmpUpdatedAtMs: Long
          _tmpUpdatedAtMs = _stmt.getLong(_columnIndexOfUpdatedAtMs)
          _tmpSession = ActiveSessionEntity(_tmpId,_tmpWorkoutId,_tmpAccountId,_tmpWorkoutType,_tmpTitle,_tmpNotes,_tmpStartedWallMs,_tmpAccumulatedActiveMs,_tmpIsPaused,_tmpRunningSinceElapsedMs,_tmpRunningSinceWallMs,_tmpBootCount,_tmpRestEndElapsedMs,_tmpRestEndWallMs,_tmpNeedsTimeReview,_tmpUpdatedAtMs)
          val _tmpExercisesWithSetsCollection: MutableList<ActiveExerciseWithSets>
          // The id is read again to find the list; it is present because the first pass added a
          // key for this same row, so checkNotNull holds.
          val _key: Long = _stmt.getLong(_columnIndexOfId)
          _tmpExercisesWithSetsCollection = checkNotNull(_collectionExercisesWithSets.get(_key))
          _result = ActiveSessionWithContent(_tmpSession,_tmpExercisesWithSetsCollection)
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
   * Reads the session row alone without exercises or sets, as a read-only operation outside a
   * transaction, and returns null when no row has id 1.
   */
  public override suspend fun `get`(): ActiveSessionEntity? {
    val _sql: String = "SELECT * FROM active_session WHERE id = 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Each lookup throws if the column is missing from the result.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfWorkoutId: Int = getColumnIndexOrThrow(_stmt, "workoutId")
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "accountId")
        val _columnIndexOfWorkoutType: Int = getColumnIndexOrThrow(_stmt, "workoutType")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStartedWallMs: Int = getColumnIndexOrThrow(_stmt, "startedWallMs")
        val _columnIndexOfAccumulatedActiveMs: Int = getColumnIndexOrThrow(_stmt, "accumulatedActiveMs")
        val _columnIndexOfIsPaused: Int = getColumnIndexOrThrow(_stmt, "isPaused")
        val _columnIndexOfRunningSinceElapsedMs: Int = getColumnIndexOrThrow(_stmt, "runningSinceElapsedMs")
        val _columnIndexOfRunningSinceWallMs: Int = getColumnIndexOrThrow(_stmt, "runningSinceWallMs")
        val _columnIndexOfBootCount: Int = getColumnIndexOrThrow(_stmt, "bootCount")
        val _columnIndexOfRestEndElapsedMs: Int = getColumnIndexOrThrow(_stmt, "restEndElapsedMs")
        val _columnIndexOfRestEndWallMs: Int = getColumnIndexOrThrow(_stmt, "restEndWallMs")
        val _columnIndexOfNeedsTimeReview: Int = getColumnIndexOrThrow(_stmt, "needsTimeReview")
        val _columnIndexOfUpdatedAtMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtMs")
        val _result: ActiveSessionEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpWorkoutId: String
          _tmpWorkoutId = _stmt.getText(_columnIndexOfWorkoutId)
          val _tmpAccountId: String
          _tmpAccountId = _stmt.getText(_columnIndexOfAccountId)
          val _tmpWorkoutType: WorkoutType
          // An unknown stored value throws IllegalArgumentException here.
          _tmpWorkoutType = __WorkoutType_stringToEnum(_stmt.getText(_columnIndexOfWorkoutType))
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStartedWallMs: Long
          _tmpStartedWallMs = _stmt.getLong(_columnIndexOfStartedWallMs)
          val _tmpAccumulatedActiveMs: Long
          _tmpAccumulatedActiveMs = _stmt.getLong(_columnIndexOfAccumulatedActiveMs)
          val _tmpIsPaused: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPaused).toInt()
          _tmpIsPaused = _tmp != 0
          val _tmpRunningSinceElapsedMs: Long
          _tmpRunningSinceElapsedMs = _stmt.getLong(_columnIndexOfRunningSinceElapsedMs)
          val _tmpRunningSinceWallMs: Long
          _tmpRunningSinceWallMs = _stmt.getLong(_columnIndexOfRunningSinceWallMs)
          val _tmpBootCount: Int
          _tmpBootCount = _stmt.getLong(_columnIndexOfBootCount).toInt()
          val _tmpRestEndElapsedMs: Long?
          if (_stmt.isNull(_columnIndexOfRestEndElapsedMs)) {
            _tmpRestEndElapsedMs = null
          } else {
            _tmpRestEndElapsedMs = _stmt.getLong(_columnIndexOfRestEndElapsedMs)
          }
          val _tmpRestEndWallMs: Long?
          if (_stmt.isNull(_columnIndexOfRestEndWallMs)) {
            _tmpRestEndWallMs = null
          } else {
            _tmpRestEndWallMs = _stmt.getLong(_columnIndexOfRestEndWallMs)
          }
          val _tmpNeedsTimeReview: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfNeedsTimeReview).toInt()
          _tmpNeedsTimeReview = _tmp_1 != 0
          val _tmpUpdatedAtMs: Long
          _tmpUpdatedAtMs = _stmt.getLong(_columnIndexOfUpdatedAtMs)
          _result = ActiveSessionEntity(_tmpId,_tmpWorkoutId,_tmpAccountId,_tmpWorkoutType,_tmpTitle,_tmpNotes,_tmpStartedWallMs,_tmpAccumulatedActiveMs,_tmpIsPaused,_tmpRunningSinceElapsedMs,_tmpRunningSinceWallMs,_tmpBootCount,_tmpRestEndElapsedMs,_tmpRestEndWallMs,_tmpNeedsTimeReview,_tmpUpdatedAtMs)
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
   * One-shot form of observe: same two-pass tree read, run as a read-only transaction so all three
   * queries see one snapshot, returning null when no row has id 1.
   */
  public override suspend fun getWithContent(): ActiveSessionWithContent? {
    val _sql: String = "SELECT * FROM active_session WHERE id = 1"
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfWorkoutId: Int = getColumnIndexOrThrow(_stmt, "workoutId")
        val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "accountId")
        val _columnIndexOfWorkoutType: Int = getColumnIndexOrThrow(_stmt, "workoutType")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfStartedWallMs: Int = getColumnIndexOrThrow(_stmt, "startedWallMs")
        val _columnIndexOfAccumulatedActiveMs: Int = getColumnIndexOrThrow(_stmt, "accumulatedActiveMs")
        val _columnIndexOfIsPaused: Int = getColumnIndexOrThrow(_stmt, "isPaused")
        val _columnIndexOfRunningSinceElapsedMs: Int = getColumnIndexOrThrow(_stmt, "runningSinceElapsedMs")
        val _columnIndexOfRunningSinceWallMs: Int = getColumnIndexOrThrow(_stmt, "runningSinceWallMs")
        val _columnIndexOfBootCount: Int = getColumnIndexOrThrow(_stmt, "bootCount")
        val _columnIndexOfRestEndElapsedMs: Int = getColumnIndexOrThrow(_stmt, "restEndElapsedMs")
        val _columnIndexOfRestEndWallMs: Int = getColumnIndexOrThrow(_stmt, "restEndWallMs")
        val _columnIndexOfNeedsTimeReview: Int = getColumnIndexOrThrow(_stmt, "needsTimeReview")
        val _columnIndexOfUpdatedAtMs: Int = getColumnIndexOrThrow(_stmt, "updatedAtMs")
        // Session id → exercise list map, filled by the relationship fetch before the second pass
        // reads it.
        val _collectionExercisesWithSets: LongSparseArray<MutableList<ActiveExerciseWithSets>> = LongSparseArray<MutableList<ActiveExerciseWithSets>>()
        while (_stmt.step()) {
          val _tmpKey: Long = _stmt.getLong(_columnIndexOfId)
          if (!_collectionExercisesWithSets.containsKey(_tmpKey)) {
            _collectionExercisesWithSets.put(_tmpKey, mutableListOf<ActiveExerciseWithSets>())
          }
        }
        // Rewinds for the second pass; without it the row just collected could not be read again.
        _stmt.reset()
        // Exercises and their sets are loaded here, on the same connection and inside the same
        // transaction, before any result object is built.
        __fetchRelationshipActiveExerciseWithSets(_connection, _collectionExercisesWithSets)
        val _result: ActiveSessionWithContent?
        if (_stmt.step()) {
          val _tmpSession: ActiveSessionEntity
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpWorkoutId: String
          _tmpWorkoutId = _stmt.getText(_columnIndexOfWorkoutId)
          val _tmpAccountId: String
          _tmpAccountId = _stmt.getText(_columnIndexOfAccountId)
          val _tmpWorkoutType: WorkoutType
          _tmpWorkoutType = __WorkoutType_stringToEnum(_stmt.getText(_columnIndexOfWorkoutType))
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpStartedWallMs: Long
          _tmpStartedWallMs = _stmt.getLong(_columnIndexOfStartedWallMs)
          val _tmpAccumulatedActiveMs: Long
          _tmpAccumulatedActiveMs = _stmt.getLong(_columnIndexOfAccumulatedActiveMs)
          val _tmpIsPaused: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPaused).toInt()
          _tmpIsPaused = _tmp != 0
          val _tmpRunningSinceElapsedMs: Long
          _tmpRunningSinceElapsedMs = _stmt.getLong(_columnIndexOfRunningSinceElapsedMs)
          val _tmpRunningSinceWallMs: Long
          _tmpRunningSinceWallMs = _stmt.getLong(_columnIndexOfRunningSinceWallMs)
          val _tmpBootCount: Int
          _tmpBootCount = _stmt.getLong(_columnIndexOfBootCount).toInt()
          val _tmpRestEndElapsedMs: Long?
          if (_stmt.isNull(_columnIndexOfRestEndElapsedMs)) {
            _tmpRestEndElapsedMs = null
          } else {
            _tmpRestEndElapsedMs = _stmt.getLong(_columnIndexOfRestEndElapsedMs)
          }
          val _tmpRestEndWallMs: Long?
          if (_stmt.isNull(_columnIndexOfRestEndWallMs)) {
            _tmpRestEndWallMs = null
          } else {
            _tmpRestEndWallMs = _stmt.getLong(_columnIndexOfRestEndWallMs)
          }
          val _tmpNeedsTimeReview: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfNeedsTimeReview).toInt()
          _tmpNeedsTimeReview = _tmp_1 != 0
          val _tmpUpdatedAtMs: Long
          _tmpUpdatedAtMs = _stmt.getLong(_columnIndexOfUpdatedAtMs)
          _tmpSession = ActiveSessionEntity(_tmpId,_tmpWorkoutId,_tmpAccountId,_tmpWorkoutType,_tmpTitle,_tmpNotes,_tmpStartedWallMs,_tmpAccumulatedActiveMs,_tmpIsPaused,_tmpRunningSinceElapsedMs,_tmpRunningSinceWallMs,_tmpBootCount,_tmpRestEndElapsedMs,_tmpRestEndWallMs,_tmpNeedsTimeReview,_tmpUpdatedAtMs)
          val _tmpExercisesWithSetsCollection: MutableList<ActiveExerciseWithSets>
          // Present because the first pass registered this row's id; a session with no exercises
          // gets an empty list, not null.
          val _key: Long = _stmt.getLong(_columnIndexOfId)
          _tmpExercisesWithSetsCollection = checkNotNull(_collectionExercisesWithSets.get(_key))
          _result = ActiveSessionWithContent(_tmpSession,_tmpExercisesWithSetsCollection)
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
   * Deletes at most one exercise row matching the text id; an unknown id changes nothing and does
   * not fail. This statement touches only active_exercise.
   */
  public override suspend fun deleteExercise(id: String): Unit {
    val _sql: String = "DELETE FROM active_exercise WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The single bind starts at index 1, matching the one ? in the statement.
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes at most one set row matching the text id; an unknown id changes nothing and does not
   * fail.
   */
  public override suspend fun deleteSet(id: String): Unit {
    val _sql: String = "DELETE FROM active_set WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every row in active_session, not only id 1; this statement does not name
   * active_exercise or active_set.
   */
  public override suspend fun clear(): Unit {
    val _sql: String = "DELETE FROM active_session"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The when is exhaustive over the three constants, so adding a constant stops this from
   * compiling until a mapping is added here and in __WorkoutType_stringToEnum.
   */
  private fun __WorkoutType_enumToString(_value: WorkoutType): String = when (_value) {
    WorkoutType.STRENGTH -> "STRENGTH"
    WorkoutType.TIMED -> "TIMED"
    WorkoutType.MIXED -> "MIXED"
  }

  /**
   * Inverse of __WorkoutType_enumToString; the match is exact and case-sensitive, and any other
   * text, including an empty string, throws.
   */
  private fun __WorkoutType_stringToEnum(_value: String): WorkoutType = when (_value) {
    "STRENGTH" -> WorkoutType.STRENGTH
    "TIMED" -> WorkoutType.TIMED
    "MIXED" -> WorkoutType.MIXED
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * Appends to each list in _map the sets whose exerciseId equals its key; keys with no sets keep
   * their empty lists. There is no ORDER BY, so sets arrive in SQLite's order, not by sortOrder.
   */
  private fun __fetchRelationshipActiveSetEntity(_connection: SQLiteConnection, _map: ArrayMap<String, MutableList<ActiveSetEntity>>) {
    if (_map.isEmpty()) {
      return
    }
    // Large key sets are fetched in chunks to stay under SQLite's bind-argument limit.
    if (_map.size > 999) {
      // Each batch is passed back into this same function, so a batch goes down the direct
      // single-query path below.
      recursiveFetchArrayMap(_map, true) { _tmpMap -> 
        __fetchRelationshipActiveSetEntity(_connection, _tmpMap)
      }
      return
    }
    // Builds the IN clause at run time because the number of keys varies per call.
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `id`,`exerciseId`,`sortOrder`,`reps`,`weightX100`,`weightUnit`,`durationSec`,`isCompleted` FROM `active_set` WHERE `exerciseId` IN (")
    val _inputSize: Int = _map.keys.size
    // One ? per key; for example, three exercise ids give IN (?,?,?).
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    // Binds keys in the map's iteration order starting at index 1, matching the placeholders one
    // to one.
    for (_item: String in _map.keys) {
      _stmt.bindText(_argIndex, _item)
      _argIndex++
    }
    try {
      // If the key column is not in the result, the lists stay empty; the return happens inside
      // try, so the finally still closes the statement.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "exerciseId")
      if (_itemKeyIndex == -1) {
        return
      }
      // Fixed positions match the explicit column list in the SELECT above, so no name lookups are
      // needed.
      val _columnIndexOfId: Int = 0
      val _columnIndexOfExerciseId: Int = 1
      val _columnIndexOfSortOrder: Int = 2
      val _columnIndexOfReps: Int = 3
      val _columnIndexOfWeightX100: Int = 4
      val _columnIndexOfWeightUnit: Int = 5
      val _columnIndexOfDurationSec: Int = 6
      val _columnIndexOfIsCompleted: Int = 7
      while (_stmt.step()) {
        val _tmpKey: String
        _tmpKey = _stmt.getText(_itemKeyIndex)
        // Rows whose exerciseId is not a key in the map are skipped.
        val _tmpRelation: MutableList<ActiveSetEntity> = _map.get(_tmpKey) ?: continue
        val _item_1: ActiveSetEntity
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpExerciseId: String
        _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId)
        val _tmpSortOrder: Int
        _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
        val _tmpReps: Int?
        if (_stmt.isNull(_columnIndexOfReps)) {
          _tmpReps = null
        } else {
          _tmpReps = _stmt.getLong(_columnIndexOfReps).toInt()
        }
        val _tmpWeightX100: Long?
        if (_stmt.isNull(_columnIndexOfWeightX100)) {
          _tmpWeightX100 = null
        } else {
          _tmpWeightX100 = _stmt.getLong(_columnIndexOfWeightX100)
        }
        val _tmpWeightUnit: String?
        if (_stmt.isNull(_columnIndexOfWeightUnit)) {
          _tmpWeightUnit = null
        } else {
          _tmpWeightUnit = _stmt.getText(_columnIndexOfWeightUnit)
        }
        val _tmpDurationSec: Int?
        if (_stmt.isNull(_columnIndexOfDurationSec)) {
          _tmpDurationSec = null
        } else {
          _tmpDurationSec = _stmt.getLong(_columnIndexOfDurationSec).toInt()
        }
        val _tmpIsCompleted: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfIsCompleted).toInt()
        _tmpIsCompleted = _tmp != 0
        _item_1 = ActiveSetEntity(_tmpId,_tmpExerciseId,_tmpSortOrder,_tmpReps,_tmpWeightX100,_tmpWeightUnit,_tmpDurationSec,_tmpIsCompleted)
        // Appends in place to the list already held by the map, which is the same list the owning
        // exercise receives.
        _tmpRelation.add(_item_1)
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Same pattern one level up: appends exercises to the list of their sessionId, first loading
   * each exercise's sets. Example: keys {1}, exercise rows "a" and "b", sets only for "a" → "a"
   * gets its sets, "b" an empty list, and key 1 gets both exercises.
   */
  private fun __fetchRelationshipActiveExerciseWithSets(_connection: SQLiteConnection, _map: LongSparseArray<MutableList<ActiveExerciseWithSets>>) {
    if (_map.isEmpty()) {
      return
    }
    // Large key sets are fetched in chunks to stay under SQLite's bind-argument limit.
    if (_map.size() > 999) {
      // Each batch goes back into this function, which handles it with a single query.
      recursiveFetchLongSparseArray(_map, true) { _tmpMap -> 
        __fetchRelationshipActiveExerciseWithSets(_connection, _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    // Selects exercises whose sessionId is among the keys; no ORDER BY, so sortOrder is returned
    // as a field but not used to order the list.
    _stringBuilder.append("SELECT `id`,`sessionId`,`sortOrder`,`catalogId`,`customName` FROM `active_exercise` WHERE `sessionId` IN (")
    // One ? per session id key.
    val _inputSize: Int = _map.size()
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    val _mapKeySize: Int = _map.size()
    // Binds each Long key by position, in the map's key order, starting at index 1.
    for (_i in 0 until _mapKeySize) {
      _stmt.bindLong(_argIndex, _map.keyAt(_i))
      _argIndex++
    }
    try {
      // A missing sessionId column leaves every list empty; the finally still closes the
      // statement.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "sessionId")
      if (_itemKeyIndex == -1) {
        return
      }
      // Positions follow the SELECT column list above.
      val _columnIndexOfId: Int = 0
      val _columnIndexOfSessionId: Int = 1
      val _columnIndexOfSortOrder: Int = 2
      val _columnIndexOfCatalogId: Int = 3
      val _columnIndexOfCustomName: Int = 4
      // Exercise id → set list, filled by the set fetch before exercises are built.
      val _collectionSets: ArrayMap<String, MutableList<ActiveSetEntity>> = ArrayMap<String, MutableList<ActiveSetEntity>>()
      // First pass over exercise rows: registers each exercise id once with an empty list.
      while (_stmt.step()) {
        val _tmpKey: String
        _tmpKey = _stmt.getText(_columnIndexOfId)
        if (!_collectionSets.containsKey(_tmpKey)) {
          _collectionSets.put(_tmpKey, mutableListOf<ActiveSetEntity>())
        }
      }
      // Rewinds so the exercise rows can be read again to build objects after their sets are
      // loaded.
      _stmt.reset()
      // Runs the nested set query before any exercise is built, so each exercise object gets its
      // complete set list.
      __fetchRelationshipActiveSetEntity(_connection, _collectionSets)
      while (_stmt.step()) {
        val _tmpKey_1: Long
        _tmpKey_1 = _stmt.getLong(_itemKeyIndex)
        // Exercises whose sessionId is not a requested key are skipped.
        val _tmpRelation: MutableList<ActiveExerciseWithSets> = _map.get(_tmpKey_1) ?: continue
        val _item_1: ActiveExerciseWithSets
        val _tmpExercise: ActiveExerciseEntity
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpSessionId: Int
        _tmpSessionId = _stmt.getLong(_columnIndexOfSessionId).toInt()
        val _tmpSortOrder: Int
        _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
        val _tmpCatalogId: String?
        if (_stmt.isNull(_columnIndexOfCatalogId)) {
          _tmpCatalogId = null
        } else {
          _tmpCatalogId = _stmt.getText(_columnIndexOfCatalogId)
        }
        val _tmpCustomName: String?
        if (_stmt.isNull(_columnIndexOfCustomName)) {
          _tmpCustomName = null
        } else {
          _tmpCustomName = _stmt.getText(_columnIndexOfCustomName)
        }
        _tmpExercise = ActiveExerciseEntity(_tmpId,_tmpSessionId,_tmpSortOrder,_tmpCatalogId,_tmpCustomName)
        val _tmpSetsCollection: MutableList<ActiveSetEntity>
        // The exercise id is read again as the lookup key; it was registered in the first pass, so
        // getValue finds it and checkNotNull holds.
        val _key: String = _stmt.getText(_columnIndexOfId)
        _tmpSetsCollection = checkNotNull(_collectionSets.getValue(_key))
        // The exercise is paired with the same list instance the set fetch filled, which may be
        // empty.
        _item_1 = ActiveExerciseWithSets(_tmpExercise,_tmpSetsCollection)
        _tmpRelation.add(_item_1)
      }
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Returns an empty list because no type converters are needed; the enum is converted by the
     * two private functions above.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
