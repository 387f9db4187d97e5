/*
 * Room data access for one account's workouts, their exercise rows and set rows, read either as
 * live Flows that re-emit when the tables change or as one-shot suspend calls. Deletion is mostly
 * soft: markDeleted stamps deletedAtMs, and most reads and counts skip stamped rows, while
 * deleteByIds removes rows outright. The id and count queries select workouts by syncStatus, the
 * same SyncStatus names stored on each workout row. Two queries use identical SQL for history:
 * observeRows as a Flow and observeRowsOnce for CSV export.
 */
package fit.phynix.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

/**
 * Room generates the implementation. getWorkout is the one workout read that does not filter on
 * deletedAtMs, so it still returns soft-deleted workouts.
 */
@Dao
interface WorkoutDao {

    // ── Core workouts ────────────────────────────────────────────────────────

    /** All workouts for this account, newest-started first. */
    @Query("SELECT * FROM workouts WHERE accountId = :accountId AND deletedAtMs IS NULL ORDER BY startedAtMs DESC")
    fun observeWorkouts(accountId: String): Flow<List<WorkoutEntity>>

    /** Workout with its exercises and set details assembled. */
    @Transaction
    @Query("SELECT * FROM workouts WHERE workoutId = :id AND deletedAtMs IS NULL")
    fun observeWorkout(id: String): Flow<WorkoutWithExercises?>

    /** One-shot fetch of a workout with its exercises. */
    @Transaction
    @Query("SELECT * FROM workouts WHERE workoutId = :id")
    suspend fun getWorkout(id: String): WorkoutWithExercises?

    /** Flat denormalised history rows, newest-first. */
    @Query(
        """
        SELECT
            w.workoutId                AS workoutId,
            w.startedAtMs              AS startedAtMs,
            w.syncStatus               AS syncStatus,
            w.note                     AS note,
            we.orderIndex              AS exerciseOrderIndex,
            e.name_en                  AS exerciseNameEn,
            e.name_ru                  AS exerciseNameRu,
            COALESCE(wse.setIndex,  0) AS setIndex,
            COALESCE(wse.weightKg,  0.0) AS weightKg,
            COALESCE(wse.reps,      0) AS reps,
            COALESCE(wse.rpe,       0) AS rpe,
            COALESCE(wse.isWarmup, 0)  AS isWarmup
        FROM workouts w
        JOIN workout_exercises we ON w.workoutId = we.workoutId
        JOIN exercises         e  ON we.exerciseId = e.exerciseId
        LEFT JOIN workout_sets_exercise wse
               ON w.workoutId = wse.workoutId AND wse.exerciseId = we.exerciseId
        WHERE w.accountId = :accountId
          AND w.deletedAtMs IS NULL
        ORDER BY w.startedAtMs DESC, w.workoutId, we.orderIndex, wse.setIndex
        """,
    )
    /**
     * Each result row is one set, flattened with its workout and exercise. Inner joins drop any
     * workout with no workout_exercises rows, and any exercise missing from the exercises table.
     * The LEFT JOIN keeps exercises without sets as a single row with zeroed set fields. For
     * example, a workout with exercises having 3 sets and 0 sets yields 4 rows; the last has
     * setIndex 0 and weightKg 0.0.
     */
    fun observeRows(accountId: String): Flow<List<WorkoutRow>>

    /**
     * Inserts the workout, or updates the existing row with the same primary key.
     */
    @Upsert
    suspend fun upsertWorkout(workout: WorkoutEntity)

    /**
     * Only the note column changes; syncStatus and deletedAtMs are left as they are.
     */
    @Query("UPDATE workouts SET note = NULL WHERE workoutId = :id")
    suspend fun clearNote(id: String)

    /** Clears the workout's exercise rows; the workout row itself stays. */
    @Query("DELETE FROM workout_exercises WHERE workoutId = :workoutId")
    suspend fun deleteExercisesOf(workoutId: String)

    /**
     * Soft delete: the row stays in the table. It drops out of observeWorkouts, allIds and the
     * unsynced counts. The new syncStatus is written in the same statement, so no reader sees a
     * deleted row with its old status.
     */
    @Query("UPDATE workouts SET deletedAtMs = :nowMs, syncStatus = :status WHERE workoutId = :id")
    suspend fun markDeleted(id: String, status: SyncStatus, nowMs: Long)

    /** Inserts workout_exercises rows. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertExercises(exercises: List<WorkoutExerciseEntity>)

    /** Inserts workout_sets_exercise rows. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSets(sets: List<WorkoutSetEntity>)

    // ── Ids ──────────────────────────────────────────────────────────────────

    @Query("SELECT workoutId FROM workouts WHERE accountId = :accountId AND deletedAtMs IS NULL")
    suspend fun allIds(accountId: String): List<String>

    /**
     * Ids the server has confirmed (SYNCED) or flagged as conflicted. PENDING and
     * NEEDS_ATTENTION rows are not included.
     */
    @Query("SELECT workoutId FROM workouts WHERE accountId = :accountId AND syncStatus IN ('SYNCED','CONFLICT') AND deletedAtMs IS NULL")
    suspend fun confirmedIds(accountId: String): List<String>

    /**
     * A subset of confirmedIds, limited to the CONFLICT status.
     */
    @Query("SELECT workoutId FROM workouts WHERE accountId = :accountId AND syncStatus = 'CONFLICT' AND deletedAtMs IS NULL")
    suspend fun conflictIds(accountId: String): List<String>

    /**
     * Hard delete by id with no accountId filter, so the ids alone decide which rows go.
     * Soft-deleted rows are removed too.
     */
    @Query("DELETE FROM workouts WHERE workoutId IN (:ids)")
    suspend fun deleteByIds(ids: List<String>)

    // ── Sync badge ───────────────────────────────────────────────────────────

    /** Count of workouts that are waiting to reach the server. */
    @Query("SELECT COUNT(*) FROM workouts WHERE accountId = :accountId AND deletedAtMs IS NULL AND syncStatus IN ('PENDING','CONFLICT','NEEDS_ATTENTION')")
    fun observeUnsyncedCount(accountId: String): Flow<Int>

    /**
     * Same predicate as observeUnsyncedCount, read once instead of observed, so a change to one
     * query should be made to both.
     */
    @Query("SELECT COUNT(*) FROM workouts WHERE accountId = :accountId AND deletedAtMs IS NULL AND syncStatus IN ('PENDING','CONFLICT','NEEDS_ATTENTION')")
    suspend fun unsyncedCountNow(accountId: String): Int

    // ── Rows for CSV export ──────────────────────────────────────────────────

    /** One-shot flat rows (no Flow) for CSV serialisation. */
    @Query(
        """
        SELECT
            w.workoutId                AS workoutId,
            w.startedAtMs              AS startedAtMs,
            w.syncStatus               AS syncStatus,
            w.note                     AS note,
            we.orderIndex              AS exerciseOrderIndex,
            e.name_en                  AS exerciseNameEn,
            e.name_ru                  AS exerciseNameRu,
            COALESCE(wse.setIndex,  0) AS setIndex,
            COALESCE(wse.weightKg,  0.0) AS weightKg,
            COALESCE(wse.reps,      0) AS reps,
            COALESCE(wse.rpe,       0) AS rpe,
            COALESCE(wse.isWarmup, 0)  AS isWarmup
        FROM workouts w
        JOIN workout_exercises we ON w.workoutId = we.workoutId
        JOIN exercises         e  ON we.exerciseId = e.exerciseId
        LEFT JOIN workout_sets_exercise wse
               ON w.workoutId = wse.workoutId AND wse.exerciseId = we.exerciseId
        WHERE w.accountId = :accountId
          AND w.deletedAtMs IS NULL
        ORDER BY w.startedAtMs DESC, w.workoutId, we.orderIndex, wse.setIndex
        """,
    )
    /**
     * Despite its name, this returns a single snapshot rather than a Flow. Its SQL matches
     * observeRows exactly, with the same join and zero-fill rules, so export and on-screen history
     * agree only while both queries are kept identical.
     */
    suspend fun observeRowsOnce(accountId: String): List<WorkoutRow>
}
