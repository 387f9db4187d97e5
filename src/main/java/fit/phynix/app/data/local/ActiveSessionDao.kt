package fit.phynix.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

/** Database access for the single-row, in-progress workout (see [ActiveSessionEntity]). */
@Dao
interface ActiveSessionDao {
    /** The one active-session row (null when no workout is in progress). */
    @Query("SELECT * FROM active_session WHERE id = 1")
    suspend fun get(): ActiveSessionEntity?

    /** The session plus its full exercise → set tree. */
    @Transaction
    @Query("SELECT * FROM active_session WHERE id = 1")
    suspend fun getWithContent(): ActiveSessionWithContent?

    /** Observe the active session; emits null when there isn't one. */
    @Transaction
    @Query("SELECT * FROM active_session WHERE id = 1")
    fun observe(): Flow<ActiveSessionWithContent?>

    /**
     * REPLACE deletes the existing row before inserting. With the CASCADE foreign key,
     * re-upserting an existing session also removes its active_exercise rows.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertSession(session: ActiveSessionEntity)

    /**
     * A row with the same id is overwritten whole, including sortOrder.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertExercise(exercise: ActiveExerciseEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertSet(set: ActiveSetEntity)

    @Query("DELETE FROM active_exercise WHERE id = :id")
    suspend fun deleteExercise(id: String)

    @Query("DELETE FROM active_set WHERE id = :id")
    suspend fun deleteSet(id: String)

    /** Drop the whole in-progress workout. */
    @Query("DELETE FROM active_session WHERE id = 1")
    suspend fun clear()
}
