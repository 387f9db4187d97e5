package fit.phynix.app.core

import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters

/** Reward day/week calendar: reward day = Asia/Baghdad local date; week = Saturday–Friday
 *  containing the reward day.
 */
object RewardCalendar {
    val ZONE: ZoneId = ZoneId.of("Asia/Baghdad")

    /** Local calendar date in Asia/Baghdad for a wall-clock instant (reward day). */
    fun rewardDay(at: Instant): LocalDate = at.atZone(ZONE).toLocalDate()

    /** The Saturday that starts the Saturday–Friday reward week containing [day]. */
    fun weekStart(day: LocalDate): LocalDate = day.with(TemporalAdjusters.previousOrSame(DayOfWeek.SATURDAY))

    /** Convenience: the reward-week Saturday for an instant. */
    fun rewardWeek(at: Instant): LocalDate = weekStart(rewardDay(at))
}
