/*
 * Implements the app's Room database as a local SQLite store of eleven tables: an account cache,
 * an in-progress session with its exercises and sets, finished workouts with their exercises and
 * sets, a sync outbox, a progress cache, receipts and a pending shield purchase. Room drives the
 * delegate from createOpenDelegate when the file is opened. It creates every table on a fresh
 * file, runs onPreMigrate before migrations and checks the result against the expected shapes in
 * onValidateSchema, and turns on foreign keys and starts change tracking in onOpen on every open.
 * The same table names appear in creation, dropping, validation, invalidation tracking and
 * clearing, and all five lists must change together. Seven DAOs are built on first use and share
 * this database.
 */
package fit.phynix.app.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class PhynixDatabase_Impl : PhynixDatabase() {
  /**
   * Each DAO field is a Kotlin lazy, so the DAO is built on the first accessor call and reused
   * afterwards. The default lazy mode is synchronized, so threads that race on the first call
   * still get one shared instance. Every DAO receives this database.
   */
  private val _accountDao: Lazy<AccountDao> = lazy {
    AccountDao_Impl(this)
  }

  private val _activeSessionDao: Lazy<ActiveSessionDao> = lazy {
    ActiveSessionDao_Impl(this)
  }

  private val _workoutDao: Lazy<WorkoutDao> = lazy {
    WorkoutDao_Impl(this)
  }

  private val _outboxDao: Lazy<OutboxDao> = lazy {
    OutboxDao_Impl(this)
  }

  private val _progressDao: Lazy<ProgressDao> = lazy {
    ProgressDao_Impl(this)
  }

  private val _receiptDao: Lazy<ReceiptDao> = lazy {
    ReceiptDao_Impl(this)
  }

  private val _pendingShieldDao: Lazy<PendingShieldDao> = lazy {
    PendingShieldDao_Impl(this)
  }

  /**
   * Builds the callback object that Room uses to create, migrate, check and open the SQLite file.
   * It is called when Room sets up its connection handling, not once per query.
   */
  override fun createOpenDelegate(): RoomOpenDelegate {
    // The integer 4 is the schema version that Room compares with the version stored in the file
    // to choose between creating, migrating or just opening. The first string is the identity hash
    // that createAllTables stores in room_master_table, so that later opens can detect a schema
    // change made without a version change. Change the version, this hash and the stored hash
    // together with any table change.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(4,
        "41ef78ad49b31b48d637217f733f3023", "17e50c70698a380e05bdc75add387073") {
      // Runs only on a file that has no schema yet. IF NOT EXISTS makes each statement a no-op for
      // a table that is already there. Parent tables are created before the child tables that
      // reference them.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Keyed by id, so each id has one cached account row. weeklyTarget, targetStartWeek and
        // firstWeekTarget are its only nullable columns and must stay nullable in the entity, or
        // validation reports a notNull mismatch.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `account_cache` (`id` TEXT NOT NULL, `email` TEXT NOT NULL, `displayName` TEXT NOT NULL, `locale` TEXT NOT NULL, `preferredUnit` TEXT NOT NULL, `weeklyTarget` INTEGER, `targetStartWeek` TEXT, `firstWeekTarget` INTEGER, `profileRev` INTEGER NOT NULL, `syncCursor` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // id is an INTEGER PRIMARY KEY, which SQLite treats as an alias of the rowid. Flag columns
        // such as isPaused and needsTimeReview are stored as INTEGER because SQLite has no boolean
        // type. restEndElapsedMs and restEndWallMs are the nullable pair.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `active_session` (`id` INTEGER NOT NULL, `workoutId` TEXT NOT NULL, `accountId` TEXT NOT NULL, `workoutType` TEXT NOT NULL, `title` TEXT NOT NULL, `notes` TEXT NOT NULL, `startedWallMs` INTEGER NOT NULL, `accumulatedActiveMs` INTEGER NOT NULL, `isPaused` INTEGER NOT NULL, `runningSinceElapsedMs` INTEGER NOT NULL, `runningSinceWallMs` INTEGER NOT NULL, `bootCount` INTEGER NOT NULL, `restEndElapsedMs` INTEGER, `restEndWallMs` INTEGER, `needsTimeReview` INTEGER NOT NULL, `updatedAtMs` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // With ON DELETE CASCADE, deleting an active_session row removes its active_exercise rows.
        // In turn, their active_set rows go through the key on active_set. This works only while
        // onOpen has enabled foreign keys on the connection.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `active_exercise` (`id` TEXT NOT NULL, `sessionId` INTEGER NOT NULL, `sortOrder` INTEGER NOT NULL, `catalogId` TEXT, `customName` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`sessionId`) REFERENCES `active_session`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // SQLite does not index a foreign-key column by itself. This index lets lookups by
        // sessionId, and the cascade from active_session, find child rows without scanning the
        // table.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_active_exercise_sessionId` ON `active_exercise` (`sessionId`)")
        // The sets of an in-progress exercise. Unlike workout_set, it adds isCompleted. reps,
        // weightX100, weightUnit and durationSec are all nullable, so a set may carry only some of
        // them.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `active_set` (`id` TEXT NOT NULL, `exerciseId` TEXT NOT NULL, `sortOrder` INTEGER NOT NULL, `reps` INTEGER, `weightX100` INTEGER, `weightUnit` TEXT, `durationSec` INTEGER, `isCompleted` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`exerciseId`) REFERENCES `active_exercise`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_active_set_exerciseId` ON `active_set` (`exerciseId`)")
        // The five columns with DEFAULT clauses fill in when an INSERT omits them, for example
        // when a migration copies old rows. The defaults are 0 for localVersion, isConflictCopy
        // and changeNote, and -1 for ackedLocalVersion and pendingServerRev. The same defaults
        // must appear as "0" and "-1" in onValidateSchema, or the workout check fails.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `workout` (`workoutId` TEXT NOT NULL, `accountId` TEXT NOT NULL, `rev` INTEGER NOT NULL, `workoutType` TEXT NOT NULL, `entrySource` TEXT NOT NULL, `title` TEXT NOT NULL, `notes` TEXT NOT NULL, `startedAtMs` INTEGER NOT NULL, `endedAtMs` INTEGER NOT NULL, `activeSec` INTEGER NOT NULL, `rewardDay` TEXT NOT NULL, `rewardWeek` TEXT NOT NULL, `isDeleted` INTEGER NOT NULL, `syncStatus` TEXT NOT NULL, `lastErrorCode` TEXT, `conflictServerJson` TEXT, `updatedAtMs` INTEGER NOT NULL, `localVersion` INTEGER NOT NULL DEFAULT 0, `ackedLocalVersion` INTEGER NOT NULL DEFAULT -1, `isConflictCopy` INTEGER NOT NULL DEFAULT 0, `changeNote` INTEGER NOT NULL DEFAULT 0, `pendingServerRev` INTEGER NOT NULL DEFAULT -1, `pendingServerJson` TEXT, `copyOfWorkoutId` TEXT, PRIMARY KEY(`workoutId`))")
        // A composite index on (accountId, startedAtMs) serves lookups that fix accountId and then
        // range over or sort by startedAtMs. It does not help lookups on startedAtMs alone.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_accountId_startedAtMs` ON `workout` (`accountId`, `startedAtMs`)")
        // Child of workout through workoutId. Deleting a workout row cascades here, and from here
        // to workout_set. A delete of one workout therefore clears its whole exercise and set
        // tree.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `workout_exercise` (`id` TEXT NOT NULL, `workoutId` TEXT NOT NULL, `sortOrder` INTEGER NOT NULL, `catalogId` TEXT, `customName` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`workoutId`) REFERENCES `workout`(`workoutId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_exercise_workoutId` ON `workout_exercise` (`workoutId`)")
        // Same shape as active_set minus isCompleted, keyed to workout_exercise by exerciseId with
        // cascading delete.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `workout_set` (`id` TEXT NOT NULL, `exerciseId` TEXT NOT NULL, `sortOrder` INTEGER NOT NULL, `reps` INTEGER, `weightX100` INTEGER, `weightUnit` TEXT, `durationSec` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`exerciseId`) REFERENCES `workout_exercise`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_workout_set_exerciseId` ON `workout_set` (`exerciseId`)")
        // Keyed by opId, so each operation has one row. It has no foreign key to workout, so
        // deleting a workout leaves its outbox rows in place. localVersion and
        // resolveOnServerDeleted default to 0 for inserts that omit them.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sync_outbox` (`opId` TEXT NOT NULL, `accountId` TEXT NOT NULL, `entityType` TEXT NOT NULL, `entityId` TEXT NOT NULL, `opType` TEXT NOT NULL, `baseRev` INTEGER NOT NULL, `payloadJson` TEXT NOT NULL, `attemptCount` INTEGER NOT NULL, `status` TEXT NOT NULL, `lastErrorCode` TEXT, `createdAtMs` INTEGER NOT NULL, `nextRetryAtMs` INTEGER NOT NULL, `localVersion` INTEGER NOT NULL DEFAULT 0, `resolveOnServerDeleted` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`opId`))")
        // The two outbox indexes serve lookups by account ordered by createdAtMs, and lookups by
        // entityId.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_sync_outbox_accountId_createdAtMs` ON `sync_outbox` (`accountId`, `createdAtMs`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_sync_outbox_entityId` ON `sync_outbox` (`entityId`)")
        // Keyed by accountId, so each account holds at most one progress row. A second write for
        // the same account collides on the key, and what happens then depends on the DAO's
        // conflict strategy.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `progress_cache` (`accountId` TEXT NOT NULL, `rev` INTEGER NOT NULL, `json` TEXT NOT NULL, `updatedAtMs` INTEGER NOT NULL, PRIMARY KEY(`accountId`))")
        // Keyed by workoutId, so one receipt per workout. The accountId index serves per-account
        // lookups. There is no foreign key to workout, so receipts outlive deleted workouts unless
        // a DAO removes them.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `receipt` (`workoutId` TEXT NOT NULL, `accountId` TEXT NOT NULL, `rev` INTEGER NOT NULL, `json` TEXT NOT NULL, PRIMARY KEY(`workoutId`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_receipt_accountId` ON `receipt` (`accountId`)")
        // Keyed by accountId, so each account can have at most one pending shield purchase row at
        // a time.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `pending_shield_purchase` (`accountId` TEXT NOT NULL, `opId` TEXT NOT NULL, `createdAtMs` INTEGER NOT NULL, PRIMARY KEY(`accountId`))")
        // Room's bookkeeping table. It is created here and never dropped by dropAllTables, which
        // is why it also uses IF NOT EXISTS.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps a single row under the fixed id and overwrites its hash. The
        // hash written here must be the same string given as the identity hash in the constructor
        // call above.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '41ef78ad49b31b48d637217f733f3023')")
      }

      // Drops the eleven app tables but not room_master_table. Dropping a table also drops its
      // indexes, so none are listed. createAllTables can then rebuild everything on the same
      // connection.
      public override fun dropAllTables(connection: SQLiteConnection) {
        // With foreign keys on, dropping a parent such as active_session first deletes its rows.
        // That delete cascades into child tables that are dropped next anyway.
        connection.execSQL("DROP TABLE IF EXISTS `account_cache`")
        connection.execSQL("DROP TABLE IF EXISTS `active_session`")
        connection.execSQL("DROP TABLE IF EXISTS `active_exercise`")
        connection.execSQL("DROP TABLE IF EXISTS `active_set`")
        connection.execSQL("DROP TABLE IF EXISTS `workout`")
        connection.execSQL("DROP TABLE IF EXISTS `workout_exercise`")
        connection.execSQL("DROP TABLE IF EXISTS `workout_set`")
        connection.execSQL("DROP TABLE IF EXISTS `sync_outbox`")
        connection.execSQL("DROP TABLE IF EXISTS `progress_cache`")
        connection.execSQL("DROP TABLE IF EXISTS `receipt`")
        connection.execSQL("DROP TABLE IF EXISTS `pending_shield_purchase`")
      }

      // Nothing extra runs after the tables are first created.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Runs on every open, after any creation or migration has finished.
      public override fun onOpen(connection: SQLiteConnection) {
        connection.execSQL("PRAGMA foreign_keys = ON")
        // Sets up the change tracking that createInvalidationTracker configured, on this
        // connection, so that observed queries learn which tables were written.
        internalInitInvalidationTracker(connection)
      }

      // Runs before any migration step. It removes the triggers that Room uses to keep FTS tables
      // in sync, so migrations can change tables freely.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Nothing runs after migrations beyond validation.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks each of the eleven tables in turn by building the expected TableInfo, reading the
      // real one from the file and comparing the two. The first mismatch ends the check with false
      // and a message naming the table, its entity class, and both the expected and the found
      // shape. Room then refuses to open the database. Only when every table matches does it
      // return true.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        // Maps each column name to its expected Column. The arguments are the name, the declared
        // type, notNull, the position in the primary key, the default value as SQL text, and where
        // the entry came from.
        val _columnsAccountCache: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // A primary-key position of 1 marks id as the first and only key column. A position of 0
        // marks a column that is not part of the key.
        _columnsAccountCache.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAccountCache.put("email", TableInfo.Column("email", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAccountCache.put("displayName", TableInfo.Column("displayName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAccountCache.put("locale", TableInfo.Column("locale", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAccountCache.put("preferredUnit", TableInfo.Column("preferredUnit", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // notNull false matches the nullable weeklyTarget in createAllTables. Flipping either side
        // alone makes this table fail validation.
        _columnsAccountCache.put("weeklyTarget", TableInfo.Column("weeklyTarget", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAccountCache.put("targetStartWeek", TableInfo.Column("targetStartWeek", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAccountCache.put("firstWeekTarget", TableInfo.Column("firstWeekTarget", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAccountCache.put("profileRev", TableInfo.Column("profileRev", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAccountCache.put("syncCursor", TableInfo.Column("syncCursor", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // Empty sets state that account_cache is expected to have no foreign keys and no indexes.
        val _foreignKeysAccountCache: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAccountCache: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAccountCache: TableInfo = TableInfo("account_cache", _columnsAccountCache,
            _foreignKeysAccountCache, _indicesAccountCache)
        val _existingAccountCache: TableInfo = read(connection, "account_cache")
        // TableInfo equality compares the table name, the columns, and the foreign keys and
        // indexes that were read. For example, a migration that added changeNote as INTEGER NOT
        // NULL with no DEFAULT would read back a null default where "0" is expected, and this
        // check would fail.
        if (!_infoAccountCache.equals(_existingAccountCache)) {
          // The result returns early, so later tables are not checked once one fails. trimMargin
          // strips everything up to each leading pipe, so the message lines start flush.
          return RoomOpenDelegate.ValidationResult(false, """
              |account_cache(fit.phynix.app.data.local.AccountEntity).
              | Expected:
              |${_infoAccountCache}
              | Found:
              |${_existingAccountCache}
              """.trimMargin())
        }
        // Expected shape of active_session. It must match its CREATE statement column for column,
        // including the nullable restEndElapsedMs and restEndWallMs.
        val _columnsActiveSession: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsActiveSession.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveSession.put("workoutId", TableInfo.Column("workoutId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveSession.put("accountId", TableInfo.Column("accountId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveSession.put("workoutType", TableInfo.Column("workoutType", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveSession.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveSession.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveSession.put("startedWallMs", TableInfo.Column("startedWallMs", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveSession.put("accumulatedActiveMs", TableInfo.Column("accumulatedActiveMs",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveSession.put("isPaused", TableInfo.Column("isPaused", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveSession.put("runningSinceElapsedMs",
            TableInfo.Column("runningSinceElapsedMs", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveSession.put("runningSinceWallMs", TableInfo.Column("runningSinceWallMs",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveSession.put("bootCount", TableInfo.Column("bootCount", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveSession.put("restEndElapsedMs", TableInfo.Column("restEndElapsedMs",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveSession.put("restEndWallMs", TableInfo.Column("restEndWallMs", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveSession.put("needsTimeReview", TableInfo.Column("needsTimeReview", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveSession.put("updatedAtMs", TableInfo.Column("updatedAtMs", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysActiveSession: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesActiveSession: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoActiveSession: TableInfo = TableInfo("active_session", _columnsActiveSession,
            _foreignKeysActiveSession, _indicesActiveSession)
        val _existingActiveSession: TableInfo = read(connection, "active_session")
        if (!_infoActiveSession.equals(_existingActiveSession)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |active_session(fit.phynix.app.data.local.ActiveSessionEntity).
              | Expected:
              |${_infoActiveSession}
              | Found:
              |${_existingActiveSession}
              """.trimMargin())
        }
        // Expected shape of active_exercise. Its single foreign key and single index are declared
        // below.
        val _columnsActiveExercise: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsActiveExercise.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveExercise.put("sessionId", TableInfo.Column("sessionId", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveExercise.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveExercise.put("catalogId", TableInfo.Column("catalogId", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveExercise.put("customName", TableInfo.Column("customName", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysActiveExercise: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // The arguments are the parent table, the ON DELETE action, the ON UPDATE action, the
        // child columns and the parent columns. This one reads as sessionId referencing
        // active_session.id, with cascade on delete and no action on update.
        _foreignKeysActiveExercise.add(TableInfo.ForeignKey("active_session", "CASCADE", "NO ACTION",
            listOf("sessionId"), listOf("id")))
        val _indicesActiveExercise: MutableSet<TableInfo.Index> = mutableSetOf()
        // The arguments are the index name, the unique flag, the columns and their sort orders.
        // false means duplicate sessionId values are allowed, as many exercises share one session.
        _indicesActiveExercise.add(TableInfo.Index("index_active_exercise_sessionId", false,
            listOf("sessionId"), listOf("ASC")))
        val _infoActiveExercise: TableInfo = TableInfo("active_exercise", _columnsActiveExercise,
            _foreignKeysActiveExercise, _indicesActiveExercise)
        val _existingActiveExercise: TableInfo = read(connection, "active_exercise")
        if (!_infoActiveExercise.equals(_existingActiveExercise)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |active_exercise(fit.phynix.app.data.local.ActiveExerciseEntity).
              | Expected:
              |${_infoActiveExercise}
              | Found:
              |${_existingActiveExercise}
              """.trimMargin())
        }
        // Expected shape of active_set, with a foreign key to active_exercise on exerciseId and
        // its matching index.
        val _columnsActiveSet: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsActiveSet.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveSet.put("exerciseId", TableInfo.Column("exerciseId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveSet.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveSet.put("reps", TableInfo.Column("reps", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveSet.put("weightX100", TableInfo.Column("weightX100", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveSet.put("weightUnit", TableInfo.Column("weightUnit", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveSet.put("durationSec", TableInfo.Column("durationSec", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActiveSet.put("isCompleted", TableInfo.Column("isCompleted", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysActiveSet: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysActiveSet.add(TableInfo.ForeignKey("active_exercise", "CASCADE", "NO ACTION",
            listOf("exerciseId"), listOf("id")))
        val _indicesActiveSet: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesActiveSet.add(TableInfo.Index("index_active_set_exerciseId", false,
            listOf("exerciseId"), listOf("ASC")))
        val _infoActiveSet: TableInfo = TableInfo("active_set", _columnsActiveSet,
            _foreignKeysActiveSet, _indicesActiveSet)
        val _existingActiveSet: TableInfo = read(connection, "active_set")
        if (!_infoActiveSet.equals(_existingActiveSet)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |active_set(fit.phynix.app.data.local.ActiveSetEntity).
              | Expected:
              |${_infoActiveSet}
              | Found:
              |${_existingActiveSet}
              """.trimMargin())
        }
        // Expected shape of workout. It has no foreign keys, and one composite index checked
        // below.
        val _columnsWorkout: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsWorkout.put("workoutId", TableInfo.Column("workoutId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkout.put("accountId", TableInfo.Column("accountId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkout.put("rev", TableInfo.Column("rev", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkout.put("workoutType", TableInfo.Column("workoutType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkout.put("entrySource", TableInfo.Column("entrySource", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkout.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkout.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkout.put("startedAtMs", TableInfo.Column("startedAtMs", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkout.put("endedAtMs", TableInfo.Column("endedAtMs", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkout.put("activeSec", TableInfo.Column("activeSec", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkout.put("rewardDay", TableInfo.Column("rewardDay", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkout.put("rewardWeek", TableInfo.Column("rewardWeek", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkout.put("isDeleted", TableInfo.Column("isDeleted", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkout.put("syncStatus", TableInfo.Column("syncStatus", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkout.put("lastErrorCode", TableInfo.Column("lastErrorCode", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkout.put("conflictServerJson", TableInfo.Column("conflictServerJson", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkout.put("updatedAtMs", TableInfo.Column("updatedAtMs", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // The default is compared as SQL text. "0" here must match DEFAULT 0 in createAllTables
        // and in any migration that adds this column.
        _columnsWorkout.put("localVersion", TableInfo.Column("localVersion", "INTEGER", true, 0,
            "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkout.put("ackedLocalVersion", TableInfo.Column("ackedLocalVersion", "INTEGER",
            true, 0, "-1", TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkout.put("isConflictCopy", TableInfo.Column("isConflictCopy", "INTEGER", true, 0,
            "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkout.put("changeNote", TableInfo.Column("changeNote", "INTEGER", true, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkout.put("pendingServerRev", TableInfo.Column("pendingServerRev", "INTEGER",
            true, 0, "-1", TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkout.put("pendingServerJson", TableInfo.Column("pendingServerJson", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkout.put("copyOfWorkoutId", TableInfo.Column("copyOfWorkoutId", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // workout references no other table. Only its children reference it.
        val _foreignKeysWorkout: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWorkout: MutableSet<TableInfo.Index> = mutableSetOf()
        // The column order and the two ASC orders must match the composite CREATE INDEX statement
        // exactly.
        _indicesWorkout.add(TableInfo.Index("index_workout_accountId_startedAtMs", false,
            listOf("accountId", "startedAtMs"), listOf("ASC", "ASC")))
        val _infoWorkout: TableInfo = TableInfo("workout", _columnsWorkout, _foreignKeysWorkout,
            _indicesWorkout)
        val _existingWorkout: TableInfo = read(connection, "workout")
        if (!_infoWorkout.equals(_existingWorkout)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |workout(fit.phynix.app.data.local.WorkoutEntity).
              | Expected:
              |${_infoWorkout}
              | Found:
              |${_existingWorkout}
              """.trimMargin())
        }
        // Expected shape of workout_exercise. Its key points at workout.workoutId rather than at
        // an id column.
        val _columnsWorkoutExercise: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsWorkoutExercise.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutExercise.put("workoutId", TableInfo.Column("workoutId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutExercise.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutExercise.put("catalogId", TableInfo.Column("catalogId", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutExercise.put("customName", TableInfo.Column("customName", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWorkoutExercise: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysWorkoutExercise.add(TableInfo.ForeignKey("workout", "CASCADE", "NO ACTION",
            listOf("workoutId"), listOf("workoutId")))
        val _indicesWorkoutExercise: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesWorkoutExercise.add(TableInfo.Index("index_workout_exercise_workoutId", false,
            listOf("workoutId"), listOf("ASC")))
        val _infoWorkoutExercise: TableInfo = TableInfo("workout_exercise",
            _columnsWorkoutExercise, _foreignKeysWorkoutExercise, _indicesWorkoutExercise)
        val _existingWorkoutExercise: TableInfo = read(connection, "workout_exercise")
        if (!_infoWorkoutExercise.equals(_existingWorkoutExercise)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |workout_exercise(fit.phynix.app.data.local.WorkoutExerciseEntity).
              | Expected:
              |${_infoWorkoutExercise}
              | Found:
              |${_existingWorkoutExercise}
              """.trimMargin())
        }
        // Expected shape of workout_set, linked to workout_exercise by exerciseId with cascading
        // delete.
        val _columnsWorkoutSet: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsWorkoutSet.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSet.put("exerciseId", TableInfo.Column("exerciseId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSet.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSet.put("reps", TableInfo.Column("reps", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSet.put("weightX100", TableInfo.Column("weightX100", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSet.put("weightUnit", TableInfo.Column("weightUnit", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWorkoutSet.put("durationSec", TableInfo.Column("durationSec", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWorkoutSet: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysWorkoutSet.add(TableInfo.ForeignKey("workout_exercise", "CASCADE", "NO ACTION",
            listOf("exerciseId"), listOf("id")))
        val _indicesWorkoutSet: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesWorkoutSet.add(TableInfo.Index("index_workout_set_exerciseId", false,
            listOf("exerciseId"), listOf("ASC")))
        val _infoWorkoutSet: TableInfo = TableInfo("workout_set", _columnsWorkoutSet,
            _foreignKeysWorkoutSet, _indicesWorkoutSet)
        val _existingWorkoutSet: TableInfo = read(connection, "workout_set")
        if (!_infoWorkoutSet.equals(_existingWorkoutSet)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |workout_set(fit.phynix.app.data.local.WorkoutSetEntity).
              | Expected:
              |${_infoWorkoutSet}
              | Found:
              |${_existingWorkoutSet}
              """.trimMargin())
        }
        // Expected shape of sync_outbox, with no foreign keys and two non-unique indexes.
        val _columnsSyncOutbox: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsSyncOutbox.put("opId", TableInfo.Column("opId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncOutbox.put("accountId", TableInfo.Column("accountId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncOutbox.put("entityType", TableInfo.Column("entityType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncOutbox.put("entityId", TableInfo.Column("entityId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncOutbox.put("opType", TableInfo.Column("opType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncOutbox.put("baseRev", TableInfo.Column("baseRev", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncOutbox.put("payloadJson", TableInfo.Column("payloadJson", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncOutbox.put("attemptCount", TableInfo.Column("attemptCount", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncOutbox.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncOutbox.put("lastErrorCode", TableInfo.Column("lastErrorCode", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncOutbox.put("createdAtMs", TableInfo.Column("createdAtMs", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncOutbox.put("nextRetryAtMs", TableInfo.Column("nextRetryAtMs", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // localVersion and resolveOnServerDeleted both expect the default "0", as in their CREATE
        // statement.
        _columnsSyncOutbox.put("localVersion", TableInfo.Column("localVersion", "INTEGER", true, 0,
            "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsSyncOutbox.put("resolveOnServerDeleted",
            TableInfo.Column("resolveOnServerDeleted", "INTEGER", true, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSyncOutbox: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSyncOutbox: MutableSet<TableInfo.Index> = mutableSetOf()
        // Both outbox indexes are checked. A file that lacks either one, or has another index on
        // this table, fails validation.
        _indicesSyncOutbox.add(TableInfo.Index("index_sync_outbox_accountId_createdAtMs", false,
            listOf("accountId", "createdAtMs"), listOf("ASC", "ASC")))
        _indicesSyncOutbox.add(TableInfo.Index("index_sync_outbox_entityId", false,
            listOf("entityId"), listOf("ASC")))
        val _infoSyncOutbox: TableInfo = TableInfo("sync_outbox", _columnsSyncOutbox,
            _foreignKeysSyncOutbox, _indicesSyncOutbox)
        val _existingSyncOutbox: TableInfo = read(connection, "sync_outbox")
        if (!_infoSyncOutbox.equals(_existingSyncOutbox)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |sync_outbox(fit.phynix.app.data.local.SyncOutboxEntity).
              | Expected:
              |${_infoSyncOutbox}
              | Found:
              |${_existingSyncOutbox}
              """.trimMargin())
        }
        // Expected shape of progress_cache. accountId is its sole key column, and it has no
        // foreign keys or indexes.
        val _columnsProgressCache: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsProgressCache.put("accountId", TableInfo.Column("accountId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsProgressCache.put("rev", TableInfo.Column("rev", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsProgressCache.put("json", TableInfo.Column("json", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsProgressCache.put("updatedAtMs", TableInfo.Column("updatedAtMs", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysProgressCache: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesProgressCache: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoProgressCache: TableInfo = TableInfo("progress_cache", _columnsProgressCache,
            _foreignKeysProgressCache, _indicesProgressCache)
        val _existingProgressCache: TableInfo = read(connection, "progress_cache")
        if (!_infoProgressCache.equals(_existingProgressCache)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |progress_cache(fit.phynix.app.data.local.ProgressCacheEntity).
              | Expected:
              |${_infoProgressCache}
              | Found:
              |${_existingProgressCache}
              """.trimMargin())
        }
        // Expected shape of receipt, with one non-unique index on accountId.
        val _columnsReceipt: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsReceipt.put("workoutId", TableInfo.Column("workoutId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReceipt.put("accountId", TableInfo.Column("accountId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReceipt.put("rev", TableInfo.Column("rev", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReceipt.put("json", TableInfo.Column("json", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysReceipt: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesReceipt: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesReceipt.add(TableInfo.Index("index_receipt_accountId", false, listOf("accountId"),
            listOf("ASC")))
        val _infoReceipt: TableInfo = TableInfo("receipt", _columnsReceipt, _foreignKeysReceipt,
            _indicesReceipt)
        val _existingReceipt: TableInfo = read(connection, "receipt")
        if (!_infoReceipt.equals(_existingReceipt)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |receipt(fit.phynix.app.data.local.ReceiptEntity).
              | Expected:
              |${_infoReceipt}
              | Found:
              |${_existingReceipt}
              """.trimMargin())
        }
        // Expected shape of pending_shield_purchase. accountId is its sole key column.
        val _columnsPendingShieldPurchase: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsPendingShieldPurchase.put("accountId", TableInfo.Column("accountId", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingShieldPurchase.put("opId", TableInfo.Column("opId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingShieldPurchase.put("createdAtMs", TableInfo.Column("createdAtMs", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPendingShieldPurchase: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPendingShieldPurchase: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPendingShieldPurchase: TableInfo = TableInfo("pending_shield_purchase",
            _columnsPendingShieldPurchase, _foreignKeysPendingShieldPurchase,
            _indicesPendingShieldPurchase)
        val _existingPendingShieldPurchase: TableInfo = read(connection, "pending_shield_purchase")
        if (!_infoPendingShieldPurchase.equals(_existingPendingShieldPurchase)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |pending_shield_purchase(fit.phynix.app.data.local.PendingShieldPurchaseEntity).
              | Expected:
              |${_infoPendingShieldPurchase}
              | Found:
              |${_existingPendingShieldPurchase}
              """.trimMargin())
        }
        // Reached only after all eleven tables have matched. A null message is given because there
        // is nothing to report.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Tells Room which tables to watch for writes, so that observing queries rerun when one of them
   * changes. A table left out of this list would not notify its observers.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    // Both maps are empty because the schema declares no FTS shadow tables and no views.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "account_cache",
        "active_session", "active_exercise", "active_set", "workout", "workout_exercise",
        "workout_set", "sync_outbox", "progress_cache", "receipt", "pending_shield_purchase")
  }

  /**
   * Deletes every row in the listed tables and keeps the tables themselves and their schema.
   */
  public override fun clearAllTables() {
    // true declares that the schema has foreign keys. Room then defers foreign-key checks to
    // commit, so deleting active_session before active_exercise, or workout before its children,
    // does not trip a constraint partway through.
    super.performClear(true, "account_cache", "active_session", "active_exercise", "active_set",
        "workout", "workout_exercise", "workout_set", "sync_outbox", "progress_cache", "receipt",
        "pending_shield_purchase")
  }

  /**
   * Maps each DAO interface to the type converter classes its implementation needs. Room checks
   * these against the converter instances supplied when the database is built.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(AccountDao::class, AccountDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ActiveSessionDao::class, ActiveSessionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WorkoutDao::class, WorkoutDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(OutboxDao::class, OutboxDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ProgressDao::class, ProgressDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ReceiptDao::class, ReceiptDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PendingShieldDao::class, PendingShieldDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are declared, so the set is empty.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      /**
       * No auto-migrations exist, so any upgrade from an older version relies on migrations
       * supplied elsewhere.
       */
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    // An empty list means Room adds nothing of its own to the migration path.
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns the shared lazy instance. Repeated calls return the same DAO object for
   * the life of this database.
   */
  public override fun accountDao(): AccountDao = _accountDao.value

  public override fun activeSessionDao(): ActiveSessionDao = _activeSessionDao.value

  public override fun workoutDao(): WorkoutDao = _workoutDao.value

  public override fun outboxDao(): OutboxDao = _outboxDao.value

  public override fun progressDao(): ProgressDao = _progressDao.value

  public override fun receiptDao(): ReceiptDao = _receiptDao.value

  public override fun pendingShieldDao(): PendingShieldDao = _pendingShieldDao.value
}
