package fit.phynix.app.core

import java.time.LocalDate

sealed interface WeeklyTargetView {
    data object None : WeeklyTargetView

    /** startWeek: semana en que se activa. target: el objetivo de la primera semana, o el pleno si no hay. */
    data class Upcoming(val startWeek: LocalDate, val target: Int) : WeeklyTargetView

    /**
     * daysDone is not capped, so it can exceed target.
     */
    data class Active(val daysDone: Int, val target: Int) : WeeklyTargetView
}
