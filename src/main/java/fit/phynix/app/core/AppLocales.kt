package fit.phynix.app.core

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import java.util.Locale

/**
 * Application-locale list and switching.
 *
 * Only the three supported languages are allowed. `current()` resolves the language
 * against THIS list: anything not in the list falls back to English.
 *
 * `set(tag)` hands the tag to [AppCompatDelegate] as the application locale.
 */
object AppLocales {
    /** The supported languages, in settings-display order: ckb, ar, en. */
    val supported = listOf("ckb", "ar", "en")

    /** Current app language: the in-app locale if set, else the device default; English when unsupported. */
    fun current(): String {
        val inApp = AppCompatDelegate.getApplicationLocales()
        // Only the first in-app locale counts; an empty list means the device default applies.
        val tag = if (!inApp.isEmpty) inApp[0]!!.language else Locale.getDefault().language
        // Example: a device language of "fr" resolves to "en".
        return if (tag != null && tag in supported) tag else "en"
    }

    fun set(tag: String) = AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(tag))
}

/** Formats a duration as `h:mm:ss`, or `m:ss` when under an hour; negative values show as zero. */
fun formatElapsed(ms: Long): String {
    // Partial seconds are dropped: 3_725_999 ms is 3725 s, shown as "1:02:05".
    val totalSeconds = (ms / 1000L).coerceAtLeast(0L)
    val hours = totalSeconds / 3600L
    val minutes = totalSeconds % 3600L / 60L
    val seconds = totalSeconds % 60L
    return if (hours > 0L) {
        // Locale.ROOT keeps the separators and digits independent of the ar/ckb app language.
        String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, seconds)
    } else {
        String.format(Locale.ROOT, "%d:%02d", minutes, seconds)
    }
}
