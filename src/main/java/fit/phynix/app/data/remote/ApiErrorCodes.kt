package fit.phynix.app.data.remote

/** Строковые machine-readable коды ошибок API. */
object ApiErrorCodes {
    /**
     * Matched against Failure.code by exact, case-sensitive string equality.
     */
    const val UNAUTHORIZED = "UNAUTHORIZED"

    /** Вместе со статусом 410 — курсор истёк. */
    const val CURSOR_EXPIRED = "CURSOR_EXPIRED"

    // Авторизация
    const val INVALID_OR_EXPIRED_CODE = "INVALID_OR_EXPIRED_CODE"
    const val TOO_MANY_ATTEMPTS = "TOO_MANY_ATTEMPTS"
    const val RATE_LIMITED = "RATE_LIMITED"

    // Синк
    const val OP_ID_PAYLOAD_MISMATCH = "OP_ID_PAYLOAD_MISMATCH"
}
