/*
 * Declares email sign-in calls; confirmSwitch and discardPending take a VerifyResponse, not the
 * VerifyOutcome that verify returns.
 */
package fit.phynix.app.data

import fit.phynix.app.data.remote.ApiResult
import fit.phynix.app.data.remote.StartEmailResponse
import fit.phynix.app.data.remote.VerifyResponse

/**
 * Server calls for signing in by email.
 */
interface SignInService {
    /**
     * Returns the raw ApiResult, unlike verify.
     */
    suspend fun startEmail(email: String, locale: String): ApiResult<StartEmailResponse>

    suspend fun verify(email: String, code: String, deviceLabel: String): VerifyOutcome

    suspend fun confirmSwitch(pending: VerifyResponse): Boolean

    suspend fun discardPending(pending: VerifyResponse)
}
