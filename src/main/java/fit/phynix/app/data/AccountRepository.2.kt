package fit.phynix.app.data

import fit.phynix.app.data.local.AccountEntity
import fit.phynix.app.data.remote.AccountDto

/** Sentinel id for a profile row pulled without its server id, so such a row
 *  never looks "registered". */
const val NEEDS_RESTORE = -1L

/** Map a server profile snapshot to its local row. Common sync metadata lives in
 *  the [cursor] parameter. */
fun AccountDto.toEntity(cursor: Long) = AccountEntity(
    serverId = id,
    email = email,
    displayName = displayName,
    locale = locale,
    preferredUnit = preferredUnit,
    weeklyTarget = weeklyTarget,
    targetStartWeek = targetStartWeek,
    firstWeekTarget = firstWeekTarget,
    profileRev = profileRev,
    serverUpdatedAt = cursor,
)
