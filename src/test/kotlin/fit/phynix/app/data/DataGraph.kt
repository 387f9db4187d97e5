package fit.phynix.app.data

import android.content.Context
import android.os.Looper
import fit.phynix.app.BuildConfig
import fit.phynix.app.core.AndroidTimeSource
import fit.phynix.app.data.local.EntrySource
import fit.phynix.app.data.local.WorkoutType
import fit.phynix.app.data.remote.ApiClient
import fit.phynix.app.data.remote.ApiResult
import fit.phynix.app.data.remote.AuthInterceptor
import fit.phynix.app.data.sync.RestoreState
import fit.phynix.app.data.sync.RoomSyncStore
import fit.phynix.app.data.sync.SyncEngine
import fit.phynix.app.data.sync.SyncLock
import fit.phynix.app.data.sync.SyncStatusStore
import fit.phynix.app.data.sync.SyncTrigger
import fit.phynix.app.di.DataStoreModule
import fit.phynix.app.di.DatabaseModule
import fit.phynix.app.di.NetworkModule
import fit.phynix.app.di.PrefsModule
import fit.phynix.stub.StubServer
import fit.phynix.stub.keystore.FakeAndroidKeyStore
import java.net.URI
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The data layer joined as the Hilt modules join it, against the stand-in server at the app's origin.
 * Sync requests are only counted, so a test runs [engine] when it wants.
 */
class DataGraph {
    init { FakeAndroidKeyStore.install() }

    val server = StubServer(URI(BuildConfig.API_ORIGIN).port).start()
    val context: Context = RuntimeEnvironment.getApplication()
    val db = DatabaseModule.database(context)
    val json = NetworkModule.json()
    val tokens = DataStoreModule.tokenStore(context)
    val api = ApiClient(NetworkModule.api(NetworkModule.okHttp(AuthInterceptor(tokens)), json), json)
    val time = AndroidTimeSource(context)
    val lock = SyncLock()
    val engine = SyncEngine(
        RoomSyncStore(db, DatabaseModule.accountDao(db), DatabaseModule.workoutDao(db), DatabaseModule.outboxDao(db), json),
        api, SyncStatusStore(UserPrefs(PrefsModule.prefs(context))), RestoreState(), time, tokens, lock,
    )
    var syncRequests = 0
    val sync = object : SyncTrigger { override fun requestSync() { syncRequests++ } }
    val accounts = AccountRepository(db, DatabaseModule.accountDao(db), DatabaseModule.outboxDao(db), api, tokens, time, sync, lock)
    val workouts = WorkoutRepository(db, DatabaseModule.workoutDao(db), DatabaseModule.outboxDao(db), json, time, sync)

    /** Signs [email] in through the repository; returns the account id. */
    suspend fun signIn(email: String): String {
        accounts.startEmail(email, "en")
        return (accounts.verify(email, server.lastCode(email)!!, "test") as VerifyOutcome.Signed).response.account.id
    }

    /** A token of the same account on another device. */
    suspend fun otherDevice(email: String): String {
        server.resendAfterSec = 0
        api.startEmail(email, "en")
        return (api.verifyEmail(email, server.lastCode(email)!!) as ApiResult.Ok).value.token
    }

    fun close() {
        server.stop()
        db.close()
    }
}

/** A one-exercise strength workout that started at [startedAtMs]. */
fun draft(title: String, startedAtMs: Long, id: String = newId()) = WorkoutDraft(
    id, WorkoutType.STRENGTH, EntrySource.PAST, title, "", startedAtMs, startedAtMs + 3_600_000, 3_600,
    listOf(ExerciseDraft(newId(), "squat", null, listOf(SetDraft(newId(), 5, 10_000, "kg", null)))),
)

/** Runs the main looper (where the view models work) until [done]. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}
