/*
 * Declares the Retrofit endpoints for email sign-in, profile, sync, progress, weekly plan and shop
 * calls. Every method is a suspend function returning Response, so HTTP error statuses come back
 * as values the caller must check rather than as exceptions. Where a method takes an optional auth
 * string, Retrofit sends the Authorization header only when that string is non-null. Sync reads
 * are paged, either by a since cursor or by an after_id key, and use a limit of 50 unless the
 * caller passes another.
 */
package fit.phynix.app.data.remote

import kotlinx.serialization.json.JsonObject
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface PhynixApi {
    @POST("v1/auth/email/start")
    suspend fun startEmail(@Body body: StartEmailRequest): Response<StartEmailResponse>

    @POST("v1/auth/email/verify")
    suspend fun verifyEmail(@Body body: VerifyRequest): Response<VerifyResponse>

    @GET("v1/me")
    suspend fun getMe(@Header("Authorization") auth: String? = null): Response<MeResponse>

    @PATCH("v1/me")
    suspend fun updateMe(@Body body: JsonObject): Response<UpdateMeResponse>

    /**
     * Sends the prebuilt body unchanged, unlike updateMe, whose JsonObject goes through the
     * configured converter; this variant also accepts an explicit Authorization value.
     */
    @PATCH("v1/me")
    suspend fun updateMeRaw(@Body body: RequestBody, @Header("Authorization") auth: String? = null): Response<UpdateMeResponse>

    @POST("v1/auth/logout")
    suspend fun logout(): Response<Unit>

    /**
     * Same endpoint as logout, but the caller supplies the Authorization value, so the request
     * carries a token chosen at the call site.
     */
    @POST("v1/auth/logout")
    suspend fun logoutWith(@Header("Authorization") authorization: String): Response<Unit>

    @POST("v1/sync/ops")
    suspend fun pushOps(@Body body: RequestBody, @Header("Authorization") auth: String? = null): Response<PushOpsResponse>

    @GET("v1/sync/changes")
    suspend fun getChanges(
        @Query("since") since: Long,
        @Query("limit") limit: Int = 50,
        @Header("Authorization") auth: String? = null
    ): Response<ChangesResponse>

    /**
     * A null afterId leaves after_id out of the query entirely.
     */
    @GET("v1/sync/snapshot")
    suspend fun getSnapshot(
        @Query("after_id") afterId: String? = null,
        @Query("limit") limit: Int = 50,
        @Header("Authorization") auth: String? = null
    ): Response<SnapshotResponse>

    @GET("v1/progress")
    suspend fun getProgress(@Header("Authorization") auth: String? = null): Response<ProgressResponse>

    @PATCH("v1/progress/settings")
    suspend fun progressSettings(
        @Body body: JsonObject,
        @Header("Authorization") auth: String? = null
    ): Response<ProgressResponse>

    @PUT("v1/plan/weeks/{week}")
    suspend fun planWeek(
        @Path("week") week: String,
        @Body body: JsonObject,
        @Header("Authorization") auth: String? = null
    ): Response<ProgressResponse>

    @PUT("v1/plan/rest-days/{day}")
    suspend fun planRestDay(
        @Path("day") day: String,
        @Header("Authorization") auth: String? = null
    ): Response<ProgressResponse>

    @DELETE("v1/plan/rest-days/{day}")
    suspend fun cancelRestDay(
        @Path("day") day: String,
        @Header("Authorization") auth: String? = null
    ): Response<ProgressResponse>

    @POST("v1/shop/shield")
    suspend fun buyShield(
        @Body body: JsonObject,
        @Header("Authorization") auth: String? = null
    ): Response<ProgressResponse>

}
