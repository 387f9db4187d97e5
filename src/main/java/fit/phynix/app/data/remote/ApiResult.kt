package fit.phynix.app.data.remote

import java.io.IOException
import java.net.HttpURLConnection

/**
 * Исход одного API-вызова: успех, HTTP-ошибка со статусом и кодом либо сетевая ошибка.
 */
sealed interface ApiResult<out T> {
    data class Ok<T>(val value: T) : ApiResult<T>

    /**
     * @param status HTTP-статус.
     * @param code машиночитаемый код ошибки.
     * @param retryAfterSec через сколько секунд можно повторить, если известно.
     */
    data class Failure(
        val status: Int,
        val code: String?,
        val retryAfterSec: Int? = null,
    ) : ApiResult<Nothing> {
        val isUnauthorized: Boolean get() = status == HttpURLConnection.HTTP_UNAUTHORIZED
        /**
         * A 410 status alone is not enough. The code must also be CURSOR_EXPIRED.
         */
        val isCursorExpired: Boolean get() = status == HttpURLConnection.HTTP_GONE && code == ApiErrorCodes.CURSOR_EXPIRED

        /** 5xx и 429 можно повторить. */
        val isRetryable: Boolean get() = status >= HttpURLConnection.HTTP_INTERNAL_ERROR || status == 429
    }

    /**
     * Network has no status or isRetryable. Only Failure carries them, so callers check the two
     * separately.
     */
    data class Network(val cause: IOException) : ApiResult<Nothing>
}
