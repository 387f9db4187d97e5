/*
 * One receipt row per workout, holding its owning account, revision number and JSON payload.
 */
package fit.phynix.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "receipt")
data class ReceiptEntity(
    @PrimaryKey
    val workoutId: String,
    val accountId: String,
    val rev: Int,
    val json: String,
)
