/*
 * Declares the Room database over eleven entity tables at schema version 4 and exposes seven DAOs
 * through abstract accessors. The companion holds the file name and three step migrations (1→2,
 * 2→3 and 3→4). Each migration alters or creates tables with raw SQL to bring an older on-disk
 * schema up to the next version without dropping rows.
 */
package fit.phynix.app.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * With exportSchema set to false, Room writes no schema JSON file at build time.
 */
@Database(
    entities = [
        AccountEntity::class,
        ActiveSessionEntity::class,
        ActiveExerciseEntity::class,
        ActiveSetEntity::class,
        WorkoutEntity::class,
        WorkoutExerciseEntity::class,
        WorkoutSetEntity::class,
        SyncOutboxEntity::class,
        ProgressCacheEntity::class,
        ReceiptEntity::class,
        PendingShieldPurchaseEntity::class,
    ],
    version = 4,
    exportSchema = false,
)
abstract class PhynixDatabase : RoomDatabase() {
    abstract fun workoutDao(): WorkoutDao
    abstract fun accountDao(): AccountDao
    abstract fun activeSessionDao(): ActiveSessionDao
    abstract fun outboxDao(): OutboxDao
    abstract fun progressDao(): ProgressDao
    abstract fun receiptDao(): ReceiptDao
    abstract fun pendingShieldDao(): PendingShieldDao

    companion object {
        const val NAME = "phynix.db"

        /** Adds sync-model columns; existing rows get the column defaults. */
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // SQLite accepts an added NOT NULL column only with a non-null default, and that
                // default also fills every existing row. An old workout therefore gets
                // localVersion 0 and ackedLocalVersion -1.
                db.execSQL("ALTER TABLE workout ADD COLUMN localVersion INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE workout ADD COLUMN ackedLocalVersion INTEGER NOT NULL DEFAULT -1")
                db.execSQL("ALTER TABLE sync_outbox ADD COLUMN localVersion INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE sync_outbox ADD COLUMN resolveOnServerDeleted INTEGER NOT NULL DEFAULT 0")
            }
        }

        /** Adds conflict-copy fields to workout. */
        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE workout ADD COLUMN isConflictCopy INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE workout ADD COLUMN changeNote INTEGER NOT NULL DEFAULT 0")
                // For rows that already exist, pendingServerRev defaults to -1 and the nullable
                // pendingServerJson to NULL.
                db.execSQL("ALTER TABLE workout ADD COLUMN pendingServerRev INTEGER NOT NULL DEFAULT -1")
                db.execSQL("ALTER TABLE workout ADD COLUMN pendingServerJson TEXT")

                // One-shot migration: old CONFLICT rows → PENDING.
                db.execSQL("UPDATE workout SET syncStatus = 'PENDING' WHERE syncStatus = 'CONFLICT'")
                // Both tables are reset so that after the upgrade neither workout nor sync_outbox
                // holds a row in CONFLICT status.
                db.execSQL("UPDATE sync_outbox SET status = 'PENDING' WHERE status = 'CONFLICT'")
            }
        }

        /**
         * Adds the copyOfWorkoutId field to workout and creates the progress cache,
         * receipt and pending shield purchase tables.
         */
        val MIGRATION_3_4 = object : Migration(3, 4) {
            // IF NOT EXISTS lets each CREATE succeed when the table is already present. The
            // columns, types and nullability of each CREATE must agree with its entity, because
            // Room checks the opened schema against the entities.
            override fun migrate(db: SupportSQLiteDatabase) {
                // New column in workout table
                db.execSQL("ALTER TABLE workout ADD COLUMN copyOfWorkoutId TEXT")

                // New table: progress_cache
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS progress_cache (" +
                    "accountId TEXT NOT NULL, " +
                    "rev INTEGER NOT NULL, " +
                    "json TEXT NOT NULL, " +
                    "updatedAtMs INTEGER NOT NULL, " +
                    "PRIMARY KEY(accountId))"
                )

                // Receipt cache table, indexed by accountId
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS receipt (" +
                    "workoutId TEXT NOT NULL, " +
                    "accountId TEXT NOT NULL, " +
                    "rev INTEGER NOT NULL, " +
                    "json TEXT NOT NULL, " +
                    "PRIMARY KEY(workoutId))"
                )
                // Lets receipt lookups filtered by accountId use an index instead of scanning the
                // whole table.
                db.execSQL("CREATE INDEX IF NOT EXISTS index_receipt_accountId ON receipt (accountId)")

                // Pending shield purchases, one row per account
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS pending_shield_purchase (" +
                    "accountId TEXT NOT NULL, " +
                    "opId TEXT NOT NULL, " +
                    "createdAtMs INTEGER NOT NULL, " +
                    "PRIMARY KEY(accountId))"
                )
            }
        }
    }
}
