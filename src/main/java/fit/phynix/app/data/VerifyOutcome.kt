package fit.phynix.app.data

import fit.phynix.app.core.SignOutCounts
import fit.phynix.app.data.remote.ApiResult
import fit.phynix.app.data.remote.VerifyResponse

/**
 * Ergebnis einer Verifizierung:
 *  - [Signed]         — erfolgreich, mit der [VerifyResponse].
 *  - [StorageFailed]  — Speichern fehlgeschlagen.
 *  - [SwitchBlocked]  — Kontowechsel blockiert; enthält [SwitchBlocked.counts], die alte
 *                       E-Mail und das ausstehende Response [SwitchBlocked.pending].
 *  - [Failed]         — Fehler, mit dem [ApiResult].
 */
sealed interface VerifyOutcome {
    data class Signed(val response: VerifyResponse) : VerifyOutcome
    /**
     * There is a single instance that carries no failure detail.
     */
    data object StorageFailed : VerifyOutcome
    /**
     * Equality compares all three fields, so two blocks that differ only in the pending response
     * are not equal.
     */
    data class SwitchBlocked(
        val counts: SignOutCounts,
        val oldEmail: String,
        val pending: VerifyResponse,
    ) : VerifyOutcome
    data class Failed(val result: ApiResult<VerifyResponse>) : VerifyOutcome
}
