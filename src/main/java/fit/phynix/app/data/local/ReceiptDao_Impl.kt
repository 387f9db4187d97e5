/*
 * Implements receipt storage on a Room database. Writes go through an adapter that inserts or
 * updates. Point reads and deletes each run a single statement, and two observable queries re-run
 * whenever the receipt table changes. upsertIfNewer runs the base class's logic inside one
 * transaction, and upsert and get are protected hooks for that logic. Every query maps rows into
 * ReceiptEntity by column name and closes its prepared statement in a finally block.
 */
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
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("ArrayInDataClass", "CAST_NEVER_SUCCEEDS", "CONFLICTING_OVERLOADS", "DEPRECATION",
	"DuplicatedCode", "EXPECT_ACTUAL_CLASSIFIERS_ARE_IN_BETA_WARNING", "RedundantOperatorOverload",
	"REDUNDANT_NULLABLE", "REMOVAL_OF_CREATE_FUNCTION_CALL_WITH_A_SINGLE_FUNCTIONAL_TYPE_PARAMETER",
	"SimplifyWhenWithBooleanConstantCondition", "UNCHECKED_CAST", "UnnecessaryOptInAnnotation",
	"UNUSED_ANONYMOUS_PARAMETER", "UNUSED_VARIABLE")
public class ReceiptDao_Impl(
	__db: RoomDatabase,
) : ReceiptDao() {
	private val __db: RoomDatabase

	/**
	 * Tries the insert first. If the insert hits a primary-key conflict, it runs the update
	 * instead, so one call either creates or replaces a row.
	 */
	private val __upsertAdapterOfReceiptEntity: EntityUpsertAdapter<ReceiptEntity>
	init {
		this.__db = __db
		this.__upsertAdapterOfReceiptEntity = EntityUpsertAdapter<ReceiptEntity>(object : EntityInsertAdapter<ReceiptEntity>() {
			protected override fun createQuery(): String =
					"INSERT INTO `receipt` (`workoutId`,`accountId`,`rev`,`json`) VALUES (?,?,?,?)"

			protected override fun bind(statement: SQLiteStatement, entity: ReceiptEntity) {
				statement.bindText(1, entity.workoutId)
				statement.bindText(2, entity.accountId)
				// rev is widened to a 64-bit value because SQLite binds integers as Long.
				statement.bindLong(3, entity.rev.toLong())
				statement.bindText(4, entity.json)
			}
		}, object : EntityDeleteOrUpdateAdapter<ReceiptEntity>() {
			protected override fun createQuery(): String =
					"UPDATE `receipt` SET `workoutId` = ?,`accountId` = ?,`rev` = ?,`json` = ? WHERE `workoutId` = ?"

			protected override fun bind(statement: SQLiteStatement, entity: ReceiptEntity) {
				statement.bindText(1, entity.workoutId)
				statement.bindText(2, entity.accountId)
				statement.bindLong(3, entity.rev.toLong())
				statement.bindText(4, entity.json)
				// Position 5 binds the WHERE key. workoutId is both set and matched, so an update
				// never moves a row to a different key.
				statement.bindText(5, entity.workoutId)
			}
		})
	}

	/**
	 * Runs the base class's logic inside one transaction, so whatever it reads and writes is
	 * applied together or not at all.
	 */
	public override suspend fun upsertIfNewer(entity: ReceiptEntity): Boolean = performInTransactionSuspending(__db) {
		super@ReceiptDao_Impl.upsertIfNewer(entity)
	}

	/**
	 * The flags mean not read-only and inside a transaction, so the write runs on a writable
	 * connection.
	 */
	protected override suspend fun upsert(entity: ReceiptEntity): Unit = performSuspending(__db,
			false, true) { _connection ->
		__upsertAdapterOfReceiptEntity.upsert(_connection, entity)
	}

	/**
	 * Re-runs the query and emits a new value whenever the receipt table is invalidated. Emits
	 * null while no row has this workoutId.
	 */
	public override fun observe(workoutId: String): Flow<ReceiptEntity?> = createFlow(__db, false, arrayOf("receipt"))
			{ _connection ->
		val _sql: String = "SELECT * FROM receipt WHERE workoutId = ?"
		val _stmt: SQLiteStatement = _connection.prepare(_sql)
		try {
			var _argIndex: Int = 1
			_stmt.bindText(_argIndex, workoutId)
			// Columns are looked up by name because SELECT * fixes no order. A missing column
			// throws rather than reading the wrong field.
			val _columnIndexOfWorkoutId: Int = getColumnIndexOrThrow(_stmt, "workoutId")
			val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "accountId")
			val _columnIndexOfRev: Int = getColumnIndexOrThrow(_stmt, "rev")
			val _columnIndexOfJson: Int = getColumnIndexOrThrow(_stmt, "json")
			val _result: ReceiptEntity?
			if (_stmt.step()) {
				val _tmpWorkoutId: String
				_tmpWorkoutId = _stmt.getText(_columnIndexOfWorkoutId)
				val _tmpAccountId: String
				_tmpAccountId = _stmt.getText(_columnIndexOfAccountId)
				val _tmpRev: Int
				// Narrowed back to Int. Values written through bind came from an Int, so they fit.
				_tmpRev = _stmt.getLong(_columnIndexOfRev).toInt()
				val _tmpJson: String
				_tmpJson = _stmt.getText(_columnIndexOfJson)
				_result = ReceiptEntity(_tmpWorkoutId,_tmpAccountId,_tmpRev,_tmpJson)
			} else {
				_result = null
			}
			_result
		} finally {
			// Closing in finally releases the statement even when a lookup or read throws.
			_stmt.close()
		}
	}

	/**
	 * Emits an empty list, not null, when the account has no receipts. Row order is unspecified
	 * because the query has no ORDER BY.
	 */
	public override fun observeAll(accountId: String): Flow<List<ReceiptEntity>> =
			createFlow(__db, false, arrayOf("receipt")) { _connection ->
		val _sql: String = "SELECT * FROM receipt WHERE accountId = ?"
		val _stmt: SQLiteStatement = _connection.prepare(_sql)
		try {
			var _argIndex: Int = 1
			_stmt.bindText(_argIndex, accountId)
			val _columnIndexOfWorkoutId: Int = getColumnIndexOrThrow(_stmt, "workoutId")
			val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "accountId")
			val _columnIndexOfRev: Int = getColumnIndexOrThrow(_stmt, "rev")
			val _columnIndexOfJson: Int = getColumnIndexOrThrow(_stmt, "json")
			val _result: MutableList<ReceiptEntity> = mutableListOf()
			while (_stmt.step()) {
				val _item: ReceiptEntity
				val _tmpWorkoutId: String
				_tmpWorkoutId = _stmt.getText(_columnIndexOfWorkoutId)
				val _tmpAccountId: String
				_tmpAccountId = _stmt.getText(_columnIndexOfAccountId)
				val _tmpRev: Int
				_tmpRev = _stmt.getLong(_columnIndexOfRev).toInt()
				val _tmpJson: String
				_tmpJson = _stmt.getText(_columnIndexOfJson)
				_item = ReceiptEntity(_tmpWorkoutId,_tmpAccountId,_tmpRev,_tmpJson)
				_result.add(_item)
			}
			_result
		} finally {
			_stmt.close()
		}
	}

	/**
	 * Flags are read-only and no transaction, since the single SELECT writes nothing.
	 */
	protected override suspend fun `get`(workoutId: String): ReceiptEntity? = performSuspending(__db,
			true, false) { _connection ->
		val _sql: String = "SELECT * FROM receipt WHERE workoutId = ?"
		val _stmt: SQLiteStatement = _connection.prepare(_sql)
		try {
			var _argIndex: Int = 1
			_stmt.bindText(_argIndex, workoutId)
			val _columnIndexOfWorkoutId: Int = getColumnIndexOrThrow(_stmt, "workoutId")
			val _columnIndexOfAccountId: Int = getColumnIndexOrThrow(_stmt, "accountId")
			val _columnIndexOfRev: Int = getColumnIndexOrThrow(_stmt, "rev")
			val _columnIndexOfJson: Int = getColumnIndexOrThrow(_stmt, "json")
			val _result: ReceiptEntity?
			if (_stmt.step()) {
				val _tmpWorkoutId: String
				_tmpWorkoutId = _stmt.getText(_columnIndexOfWorkoutId)
				val _tmpAccountId: String
				_tmpAccountId = _stmt.getText(_columnIndexOfAccountId)
				val _tmpRev: Int
				_tmpRev = _stmt.getLong(_columnIndexOfRev).toInt()
				val _tmpJson: String
				_tmpJson = _stmt.getText(_columnIndexOfJson)
				_result = ReceiptEntity(_tmpWorkoutId,_tmpAccountId,_tmpRev,_tmpJson)
			} else {
				_result = null
			}
			_result
		} finally {
			_stmt.close()
		}
	}

	/**
	 * Deleting a workoutId that has no row changes nothing and raises no error.
	 */
	public override suspend fun delete(workoutId: String): Unit = performSuspending(__db, false, true) { _connection ->
		val _sql: String = "DELETE FROM receipt WHERE workoutId = ?"
		val _stmt: SQLiteStatement = _connection.prepare(_sql)
		try {
			var _argIndex: Int = 1
			_stmt.bindText(_argIndex, workoutId)
			// A single step executes the DELETE, which returns no rows.
			_stmt.step()
		} finally {
			_stmt.close()
		}
	}

	public companion object {
		/**
		 * Empty, because every column maps directly to TEXT or INTEGER.
		 */
		public fun getRequiredConverters(): List<KClass<*>> = emptyList()
	}
}
