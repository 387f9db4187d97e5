package fit.phynix.app.feature.journal

import java.time.LocalDate

/** Дневник: записи, сгруппированные по дням. */
data class DayGroup(
    val day: LocalDate,
    val items: List<JournalItem>,
)
