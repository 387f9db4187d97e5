package fit.phynix.app.core

import java.time.Instant

/**
 * Deriva la vista del objetivo semanal de días (puro) a partir de los inicios de actividad.
 */
object WeeklyTarget {
    /**
     * @param activityStarts inicios de actividad; cada día de recompensa cuenta una sola vez.
     */
    fun view(
        settings: TargetSettings,
        activityStarts: Collection<Instant>,
        now: Instant,
    ): WeeklyTargetView {
        val target = settings.weeklyTarget ?: return WeeklyTargetView.None
        val thisWeek = RewardCalendar.rewardWeek(now)
        val activation = settings.targetStartWeek
        // A future activation week gives Upcoming. The activation week itself goes on to Active.
        if (activation != null && thisWeek.isBefore(activation)) {
            return WeeklyTargetView.Upcoming(activation, settings.firstWeekTarget ?: target)
        }
        // Si el objetivo se activa ESTA semana, vale el de la primera semana si existe.
        val effective =
            if (activation == thisWeek) settings.firstWeekTarget ?: target else target
        // Reward days are deduplicated before counting, so several activities on one day count
        // once. Only days in this week count.
        val daysDone = activityStarts
            .map { RewardCalendar.rewardDay(it) }
            .toSet()
            .count { RewardCalendar.weekStart(it) == thisWeek }
        return WeeklyTargetView.Active(daysDone, effective)
    }
}
