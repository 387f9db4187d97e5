/*
 * Returns the stored ms while date and minute are unchanged, otherwise the value from rebuilt.
 */
package fit.phynix.app.core

import java.time.LocalDate

class ExactTime(private val ms: Long, private val date: LocalDate, private val minute: Int) {
    fun resolve(d: LocalDate, m: Int, rebuilt: () -> Long) =
        if (d == date && m == minute) ms else rebuilt()
}
