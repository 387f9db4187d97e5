package fit.phynix.app.data.remote

import kotlinx.serialization.json.Json

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/** Единый `Json` платформы: неизвестные ключи игнорируются. */
val PhynixJson: Json = Json {
    // Extra server fields are skipped instead of failing decoding of these DTOs.
    ignoreUnknownKeys = true
    // null-поля при сериализации не пишутся.
    explicitNulls = false
}

/**
 * Собирает PhynixApi для заданного origin (с завершающим `/` или без). `client` задаёт
 * вызывающий код, `json` по умолчанию — [PhynixJson].
 */
fun createPhynixApi(
    origin: String,
    client: OkHttpClient,
    json: Json = PhynixJson,
): PhynixApi {
    // Retrofit requires a base URL ending in '/'. Trimming first makes "host", "host/" and
    // "host//" all end in exactly one slash.
    val base = origin.trimEnd('/') + "/"
    val retrofit = Retrofit.Builder()
        .baseUrl(base)
        .client(client)
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()
    return retrofit.create(PhynixApi::class.java)
}
