/*
 * Creates the app's preferences DataStore at filesDir/datastore/prefs.preferences_pb, with its IO
 * work running in a scope that lasts as long as the process. @Singleton matters here because
 * DataStore permits only one active instance per file.
 */
package fit.phynix.app.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.io.File
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Provides the preferences DataStore. Its backing file is created under app-private storage. */
@Module
@InstallIn(SingletonComponent::class)
object PrefsModule {

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the whole scope, and nothing
     * here cancels the scope.
     */
    @Provides
    @Singleton
    fun prefs(@ApplicationContext context: Context): DataStore<Preferences> =
        PreferenceDataStoreFactory.create(
            scope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
            produceFile = { File(context.filesDir, "datastore/prefs.preferences_pb") },
        )
}
