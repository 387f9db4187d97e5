/*
 * Opens the app's Room database file phynix.db and exposes each of its DAOs for injection. The
 * database itself is a singleton. The DAO providers are unscoped, so each injection asks that same
 * database for its DAO again, and every DAO shares one underlying database.
 */
package fit.phynix.app.di

import android.content.Context
import androidx.room.Room
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import fit.phynix.app.data.local.AccountDao
import fit.phynix.app.data.local.ActiveSessionDao
import fit.phynix.app.data.local.OutboxDao
import fit.phynix.app.data.local.PendingShieldDao
import fit.phynix.app.data.local.PhynixDatabase
import fit.phynix.app.data.local.ProgressDao
import fit.phynix.app.data.local.ReceiptDao
import fit.phynix.app.data.local.WorkoutDao
import javax.inject.Singleton

/** Provides the local Room database and each DAO. */
@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    /**
     * Migrations 1→2, 2→3 and 3→4 are chained. If a file is at a version with no registered path
     * to the current schema, Room throws when the database is opened, because no destructive
     * fallback is configured.
     */
    @Provides
    @Singleton
    fun database(@ApplicationContext context: Context): PhynixDatabase =
        Room.databaseBuilder(context, PhynixDatabase::class.java, "phynix.db")
            .addMigrations(
                PhynixDatabase.MIGRATION_1_2,
                PhynixDatabase.MIGRATION_2_3,
                PhynixDatabase.MIGRATION_3_4,
            )
            .build()

    /**
     * Each DAO provider takes the singleton database, so none of them opens a second connection
     * pool or database file.
     */
    @Provides fun accountDao(db: PhynixDatabase): AccountDao = db.accountDao()
    @Provides fun activeSessionDao(db: PhynixDatabase): ActiveSessionDao = db.activeSessionDao()
    @Provides fun workoutDao(db: PhynixDatabase): WorkoutDao = db.workoutDao()
    @Provides fun outboxDao(db: PhynixDatabase): OutboxDao = db.outboxDao()
    @Provides fun progressDao(db: PhynixDatabase): ProgressDao = db.progressDao()
    @Provides fun receiptDao(db: PhynixDatabase): ReceiptDao = db.receiptDao()
    @Provides fun pendingShieldDao(db: PhynixDatabase): PendingShieldDao = db.pendingShieldDao()
}
