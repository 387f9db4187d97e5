/*
 * Captures a week, a rest-week flag, an optional target and a session, then sends them as one
 * request when invoked.
 */
package fit.phynix.app.data

import fit.phynix.app.data.remote.ApiResult
import fit.phynix.app.data.remote.ProgressResponse

internal class SetRestWeekCall(
    private val repository: ProgressRepository,
    private val week: String,
    private val restWeek: Boolean,
    private val target: Int?,
    private val session: ProgressRepository.Session,
) {
    suspend operator fun invoke(): ApiResult<ProgressResponse> {
        // A null target is forwarded as is.
        return repository.api.setRestWeek(week, restWeek, target, session.token)
    }
}
