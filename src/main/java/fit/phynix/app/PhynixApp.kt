package fit.phynix.app

import android.app.Application
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import dagger.hilt.android.HiltAndroidApp
import fit.phynix.app.data.Connectivity
import fit.phynix.app.data.sync.SyncTrigger
import javax.inject.Inject
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

/** The application: Hilt's root, and WorkManager's configuration with Hilt's worker factory. */
@HiltAndroidApp(Application::class)
class PhynixApp : Hilt_PhynixApp(), Configuration.Provider {
    @Inject lateinit var workerFactory: HiltWorkerFactory
    @Inject lateinit var sync: SyncTrigger
    @Inject lateinit var connectivity: Connectivity

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(workerFactory).build()

    override fun onCreate() {
        super.onCreate()
        // Each time the device comes back online, work saved offline goes out. The first value is
        // the state at launch, not a change; MainActivity's onStart already syncs on start.
        MainScope().launch { connectivity.isOnline.drop(1).filter { it }.collect { sync.requestSync() } }
    }
}
