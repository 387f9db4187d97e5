/*
 * Checks the Arabic strings and plurals from resources alone. The "ar" qualifier selects the
 * Arabic values, and a plain Application stands in for the app's own.
 */
package fit.phynix.app

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "ar")
class I18nArabicTest {
    private val res = RuntimeEnvironment.getApplication().resources

    @Test
    fun arabicTextAndTheDualPluralForm() {
        // The first-run language screen's heading.
        assertEquals("اختر لغتك", res.getString(R.string.lang_choose))
        // A quantity of 2 selects Arabic's dual plural category. The count also fills the format
        // argument, passed as the string "2".
        assertEquals("تمرينان", res.getQuantityString(R.plurals.exercises_count, 2, "2"))
        // A quantity of 5 falls in Arabic's "few" category (3 to 10). The second argument fills in
        // the weekday.
        assertEquals("بقيت 5 أيام من هذا الأسبوع، ابتداءً من الأحد",
            res.getQuantityString(R.plurals.target_partial_title, 5, "5", "الأحد"))
    }
}
