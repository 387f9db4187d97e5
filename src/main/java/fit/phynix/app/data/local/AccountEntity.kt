package fit.phynix.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The caller's own profile (`me`), cached locally.
 */
@Entity(tableName = "account_cache")
data class AccountEntity(
    @PrimaryKey val id: String,
    val email: String,
    val displayName: String,
    val locale: String,
    val preferredUnit: String,
    val weeklyTarget: Int?,
    val targetStartWeek: String?,
    val firstWeekTarget: Int?,
    val profileRev: Int,
    val syncCursor: Long,
)
