package fit.phynix.app.core

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DecimalStyle
import java.util.Locale

/**
 * Shared time, date and duration formatting. Numbers are always rendered
 * with ASCII digits.
 */
object Formats {

    /** {@code clock(epochMillis, zone)} → {@code "HH:MM"} in {@code zone}. */
    fun clock(ms: Long, zone: ZoneId = ZoneId.systemDefault()): String =
        Instant.ofEpochMilli(ms).atZone(zone).let { z ->
            // Locale.ROOT keeps the digits ASCII whatever the device locale is.
            "%02d:%02d".format(Locale.ROOT, z.hour, z.minute)
        }

    /** minutes-past-midnight → {@code "HH:MM"}. */
    fun clockOf(minutes: Int): String =
        "%02d:%02d".format(Locale.ROOT, minutes / 60, minutes % 60)

    /** {@code LocalDate} → a date string in {@code locale}, by default as {@code "EEE d MMM yyyy"}. */
    fun date(day: LocalDate, locale: Locale = Locale.getDefault(), pattern: String = "EEE d MMM yyyy"): String =
        DateTimeFormatter.ofPattern(pattern, locale)
            .withDecimalStyle(DecimalStyle.STANDARD)
            .format(day)

    /** epochMillis → its local calendar date under {@code zone}. */
    fun localDate(ms: Long, zone: ZoneId = ZoneId.systemDefault()): LocalDate =
        Instant.ofEpochMilli(ms).atZone(zone).toLocalDate()

    /** ({@code day} + {@code hour}:{@code minute}) → epochMillis under {@code zone} — the inverse of {@link #localDate}/{@link #clock}. */
    fun toMillis(day: LocalDate, hour: Int, minute: Int, zone: ZoneId = ZoneId.systemDefault()): Long =
        day.atTime(hour, minute).atZone(zone).toInstant().toEpochMilli()

    /**
     * Milliseconds → whole minutes, rounded to the nearest minute (under 30s
     * rounds down), never negative.
     */
    fun minutes(ms: Long): Int = (((ms + 30_000L) / 60_000L).toInt()).coerceAtLeast(0)

    /** Seconds → {@code "M:SS"}. */
    fun setTime(sec: Int): String =
        "%d:%02d".format(Locale.ROOT, sec / 60, sec % 60)
}
