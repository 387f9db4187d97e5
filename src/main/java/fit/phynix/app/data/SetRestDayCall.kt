/*
 * Captures a day, an on/off flag and a session, then sends them as one rest-day request when
 * invoked.
 */
package fit.phynix.app.data

import fit.phynix.app.data.remote.ApiResult
import fit.phynix.app.data.remote.ProgressResponse

internal class SetRestDayCall(
    private val repository: ProgressRepository,
    private val day: String,
    private val on: Boolean,
    private val session: ProgressRepository.Session,
) {
    suspend operator fun invoke(): ApiResult<ProgressResponse> {
        // Result passes through unchanged.
        return repository.api.setRestDay(day, on, session.token)
    }
}
