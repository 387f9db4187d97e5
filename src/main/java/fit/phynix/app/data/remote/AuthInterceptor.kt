package fit.phynix.app.data.remote

import fit.phynix.app.data.auth.TokenStore

import javax.inject.Inject

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Подставляет `Authorization: Bearer <token>` ко всем запросам, кроме путей `/v1/auth/email/`
 * и запросов, где заголовок уже задан. Без токена запрос уходит как есть.
 */
class AuthInterceptor @Inject constructor(
    private val tokens: TokenStore,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val path = request.url.encodedPath
        // An Authorization header set by the caller is never overwritten.
        val skipAuth = path.startsWith("/v1/auth/email/") || request.header("Authorization") != null
        if (skipAuth) return chain.proceed(request)

        // This blocks the OkHttp thread until the token flow emits once. If the flow never emits,
        // the request stalls.
        val token = runBlocking { tokens.token.first() } ?: return chain.proceed(request)
        val authed = request.newBuilder()
            .header("Authorization", "Bearer $token")
            .build()
        return chain.proceed(authed)
    }
}
