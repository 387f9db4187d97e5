/*
 * Loads the exercise catalog that ships with the app and checks lookup by id and search by
 * language.
 */
package fit.phynix.app.data

import android.app.Application
import fit.phynix.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CatalogProviderTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun shippedCatalogParsesAndSearchLeavesActivitiesOut() {
        val catalog = CatalogProvider(context).catalog
        assertTrue(catalog["walking"]!!.timeBased)
        // Spaces around the query don't stop the match, and the Arabic query finds the same id
        // through the ar locale.
        assertEquals(listOf("squat"), catalog.search(" Squat ", "en").map { it.id })
        assertEquals(listOf("squat"), catalog.search("القرفصاء", "ar").map { it.id })
        // An empty query may list exercises, but none of the activities named in ACTIVITY_IDS.
        assertTrue(catalog.search("", "en").none { it.id in ExerciseCatalog.ACTIVITY_IDS })
        // The committed R.java ids reach the compiled resources.
        assertEquals("Phynix", context.getString(R.string.app_name))
    }
}
