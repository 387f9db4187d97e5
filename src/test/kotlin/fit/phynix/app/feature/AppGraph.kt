package fit.phynix.app.feature

import android.os.Looper
import fit.phynix.app.core.AndroidTimeSource
import fit.phynix.app.data.AccountRepository
import fit.phynix.app.data.ProgressRepository
import fit.phynix.app.data.UserPrefs
import fit.phynix.app.data.VerifyOutcome
import fit.phynix.app.data.WorkoutDraft
import fit.phynix.app.data.WorkoutRepository
import fit.phynix.app.data.local.EntrySource
import fit.phynix.app.data.local.WorkoutType
import fit.phynix.app.data.remote.ApiClient
import fit.phynix.app.data.remote.AuthInterceptor
import fit.phynix.app.data.sync.RestoreState
import fit.phynix.app.data.sync.RoomSyncStore
import fit.phynix.app.data.sync.SyncEngine
import fit.phynix.app.data.sync.SyncLock
import fit.phynix.app.data.sync.SyncScheduler
import fit.phynix.app.data.sync.SyncStatusStore
import fit.phynix.app.di.DataStoreModule
import fit.phynix.app.di.DatabaseModule
import fit.phynix.app.di.NetworkModule
import fit.phynix.app.di.PrefsModule
import fit.phynix.stub.StubServer
import fit.phynix.stub.keystore.FakeAndroidKeyStore
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The data classes joined as the di modules join them, talking to the stand-in [server]. */
class AppGraph(private val server: StubServer) {
    private val context = RuntimeEnvironment.getApplication()
    private val json = NetworkModule.json()
    private val tokens = DataStoreModule.tokenStore(context.also { FakeAndroidKeyStore.install() })
    private val api = ApiClient(NetworkModule.api(NetworkModule.okHttp(AuthInterceptor(tokens)), json), json)
    private val db = DatabaseModule.database(context)
    private val lock = SyncLock()
    val time = AndroidTimeSource(context)
    val prefs = UserPrefs(PrefsModule.prefs(context))
    val status = SyncStatusStore(prefs)
    val restore = RestoreState()
    val engine = SyncEngine(RoomSyncStore(db, db.accountDao(), db.workoutDao(), db.outboxDao(), json), api, status, restore, time, tokens, lock)
    val scheduler = SyncScheduler(context, engine, db.outboxDao(), db.accountDao())
    val accounts = AccountRepository(db, db.accountDao(), db.outboxDao(), api, tokens, time, lock = lock)
    val workouts = WorkoutRepository(db, db.workoutDao(), db.outboxDao(), json, time)
    val progress = ProgressRepository(db, api, json, time, tokens, lock)

    /** Signs [email] in with the code the stand-in sent; returns the account id. */
    suspend fun signIn(email: String): String {
        accounts.startEmail(email, "en")
        return (accounts.verify(email, server.lastCode(email)!!, "test") as VerifyOutcome.Signed).response.account.id
    }

    /** Saves a 30-minute timed workout started at [startMs]. */
    suspend fun save(accountId: String, startMs: Long) = workouts.save(
        accountId,
        WorkoutDraft(UUID.randomUUID().toString(), WorkoutType.TIMED, EntrySource.PAST, "Walk", "", startMs, startMs + 1_800_000, 1_800, emptyList()),
    )
}

/** Keeps this flow collected and runs the main looper until [done] holds (10 s at most). */
fun <T> StateFlow<T>.await(done: (T) -> Boolean): T {
    val job = CoroutineScope(Dispatchers.Main).launch { collect {} }
    try {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done(value)) return value
            Thread.sleep(25)
        }
        throw AssertionError("still $value")
    } finally {
        job.cancel()
    }
}
