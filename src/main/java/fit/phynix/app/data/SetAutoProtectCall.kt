/*
 * Holds the arguments for one auto-protect request, which is sent only when the instance is
 * invoked.
 */
package fit.phynix.app.data

import fit.phynix.app.data.remote.ApiResult
import fit.phynix.app.data.remote.ProgressResponse

internal class SetAutoProtectCall(
    private val repository: ProgressRepository,
    private val on: Boolean,
    private val session: ProgressRepository.Session,
) {
    suspend operator fun invoke(): ApiResult<ProgressResponse> {
        // Passes the result through unchanged.
        return repository.api.setAutoProtect(on, session.token)
    }
}
