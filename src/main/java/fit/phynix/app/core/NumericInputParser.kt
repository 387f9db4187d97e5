package fit.phynix.app.core

/**
 * Parsing of numeric text input. Besides ASCII digits it accepts Arabic-Indic
 * digits ٠١٢٣٤٥٦٧٨٩ (U+0660–0669) and Extended Arabic-Indic digits
 * ۰۱۲۳۴۵۶۷۸۹ (U+06F0–06F9), and takes the Arabic decimal separator (U+066B)
 * or a comma as the decimal point.
 *
 * Weights allow at most 9 whole digits and 2 decimals; anything else is
 * rejected.
 */
object NumericInputParser {
    /** Translate Arabic-Indic digits + decimal separator/comma to ASCII digits and '.'. */
    fun normalize(input: String): String =
        buildString(input.length) {
            // Input is trimmed first, so surrounding spaces never reach the regexes.
            for (ch in input.trim()) {
                val c = ch.code
                append(
                    when {
                        c in 0x0660..0x0669 -> '0' + (c - 0x0660) // Arabic-Indic
                        c in 0x06F0..0x06F9 -> '0' + (c - 0x06F0) // Extended Arabic-Indic
                        // "7,5" and "7.5" parse the same.
                        ch == '\u066B' || ch == ',' -> '.' // Arabic decimal / comma
                        else -> ch
                    },
                )
            }
        }

    private val WEIGHT = Regex("^[0-9]*\\.?[0-9]{0,2}$")
    private val CLOCK = Regex("^([0-9]{1,5}):([0-9]{1,2})$")
    private val WHOLE = Regex("^[0-9]+$")

    /** Weight in hundredths (×100), or null if the input is not a valid weight. */
    fun parseWeightX100(input: String): Long? {
        val en = normalize(input)
        // The regex also matches "" and ".", so at least one digit is required separately.
        if (!WEIGHT.matches(en) || en.none { it.isDigit() }) return null
        val intPart = en.substringBefore('.')
        // "7.5" gives intPart "7" and frac "50", so 750. ".25" gives 25.
        val frac = en.substringAfter('.', "").padEnd(2, '0')
        if (intPart.length > 9) return null
        return (intPart.ifEmpty { "0" }).toLong() * 100L + frac.toLong()
    }

    /** Whole non-negative number of at most 9 digits, or null. */
    fun parseWholeNumber(input: String): Int? {
        val en = normalize(input)
        return if (WHOLE.matches(en) && en.length <= 9) en.toInt() else null
    }

    /** Duration seconds: "m:ss" (minutes ≤ 99999, seconds < 60) or whole seconds; null otherwise. */
    fun parseDurationSec(input: String): Int? {
        val en = normalize(input)
        val c = CLOCK.matchEntire(en)
        return if (c != null) {
            val m = c.groupValues[1].toIntOrNull() ?: return null
            val s = c.groupValues[2].toInt()
            // With m at most 99999, the result is at most 5,999,999 seconds, which fits in an Int.
            if (s < 60 && m <= 99_999) m * 60 + s else null
        } else {
            parseWholeNumber(en)
        }
    }

    /**
     * Format a weight in hundredths as plain ASCII-digit text ("7.5"),
     * dropping trailing zeros of the fraction.
     */
    fun formatWeightX100(x100: Long): String {
        // 750 gives "50", trimmed to "5", so "7.5". 700 gives "7".
        val frac = (x100 % 100L).toString().padStart(2, '0').trimEnd('0')
        val whole = x100 / 100L
        return if (frac.isEmpty()) whole.toString() else "$whole.$frac"
    }
}
