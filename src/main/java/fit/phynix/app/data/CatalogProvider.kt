package fit.phynix.app.data

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.text.Charsets

/** The production [ExerciseCatalog]: the bundled `exercises_v1.json`,
 *  parsed once, on first read, and held for the lifetime of this singleton. */
@Singleton
class CatalogProvider @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * Synchronized lazy: concurrent first reads parse once; if opening or parsing throws, nothing
     * is cached and the next read retries.
     */
    val catalog: ExerciseCatalog by lazy {
        val json = context.assets.open("exercises_v1.json")
            .bufferedReader(Charsets.UTF_8).use { it.readText() }
        ExerciseCatalog.parse(json)
    }
}
