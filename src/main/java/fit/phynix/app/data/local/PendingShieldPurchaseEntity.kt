package fit.phynix.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Pending shield purchase of an account, stored together with its opId.
 * At most one row per account.
 */
@Entity(tableName = "pending_shield_purchase")
data class PendingShieldPurchaseEntity(
    @PrimaryKey val accountId: String,
    val opId: String,
    val createdAtMs: Long,
)
