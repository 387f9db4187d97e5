package fit.phynix.app.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import fit.phynix.app.BuildConfig
import fit.phynix.app.data.remote.AuthInterceptor
import fit.phynix.app.data.remote.PhynixApi
import fit.phynix.app.data.remote.createPhynixApi
import fit.phynix.app.data.remote.PhynixJson
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient

/** Provides the HTTP stack — the Kotlin JSON instance, OkHttp, and the typed API client. */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    @Provides
    @Singleton
    fun json(): Json = PhynixJson

    /**
     * callTimeout bounds the whole call, interceptor included. A slow connect (up to 10s) plus a
     * slow read (up to 30s) can still be cut off at 45s.
     */
    @Provides
    @Singleton
    fun okHttp(auth: AuthInterceptor): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(auth)
            // Explicit timeouts: connect bounded, reads bounded, and a wall-clock
            // `callTimeout` so a single call is bounded end-to-end.
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .callTimeout(45, TimeUnit.SECONDS)
            .build()

    /**
     * Every request made through PhynixApi is resolved against this base URL.
     */
    @Provides
    @Singleton
    fun api(client: OkHttpClient, json: Json): PhynixApi =
        createPhynixApi(BuildConfig.API_ORIGIN, client, json)
}
