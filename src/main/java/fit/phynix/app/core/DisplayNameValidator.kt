/*
 * Checks a user-entered display name and returns either the trimmed text or the first error found.
 * The checks run in a fixed order: empty, forbidden code points, no visible base character, then
 * more than MAX grapheme clusters.
 */
package fit.phynix.app.core

import java.text.BreakIterator

object DisplayNameValidator {
    const val MAX = 32
    private val INVISIBLE_FILLERS = setOf(0x115F, 0x1160, 0x2800, 0x3164, 0xFFA0)

    fun check(raw: String): NameCheck {
        // Only leading and trailing whitespace is removed, and this trimmed string is the one that
        // Ok returns.
        val s = raw.trim()
        if (s.isEmpty()) return NameCheck.Bad(NameError.EMPTY)
        if (s.codePoints().anyMatch { it.forbidden() }) return NameCheck.Bad(NameError.INVALID_CHARS)
        // A name made only of spaces, marks, format characters or listed fillers is rejected, for
        // example a lone combining accent.
        if (s.codePoints().noneMatch { it.isVisibleBase() }) return NameCheck.Bad(NameError.INVALID_CHARS)
        // Length counts user-perceived characters, so a letter followed by a combining mark counts
        // as one, not two.
        if (s.graphemes() > MAX) return NameCheck.Bad(NameError.TOO_LONG)
        return NameCheck.Ok(s)
    }

    // Control characters, private-use, line/paragraph separators and bidi embedding/isolate controls.
    private fun Int.forbidden(): Boolean = when {
        Character.isISOControl(this) -> true
        this in 0x202A..0x202E || this in 0x2066..0x2069 -> true
        else -> Character.getType(this).let { type ->
            type == Character.PRIVATE_USE.toInt() ||
                type == Character.LINE_SEPARATOR.toInt() ||
                type == Character.PARAGRAPH_SEPARATOR.toInt()
        }
    }

    private fun Int.isVisibleBase(): Boolean {
        // Code points in INVISIBLE_FILLERS are never a visible base, whatever their category.
        if (this in INVISIBLE_FILLERS) return false
        val type = Character.getType(this).toByte()
        val invisible =
            type == Character.FORMAT ||
            type == Character.NON_SPACING_MARK ||
            type == Character.ENCLOSING_MARK ||
            type == Character.COMBINING_SPACING_MARK ||
            type == Character.CONTROL ||
            type == Character.SPACE_SEPARATOR ||
            type == Character.LINE_SEPARATOR ||
            type == Character.PARAGRAPH_SEPARATOR ||
            type == Character.UNASSIGNED ||
            type == Character.PRIVATE_USE ||
            type == Character.SURROGATE
        return !invisible && !Character.isWhitespace(this)
    }

    private fun String.graphemes(): Int {
        val it = BreakIterator.getCharacterInstance().apply { setText(this@graphemes) }
        var count = 0
        while (it.next() != BreakIterator.DONE) {
            count++
        }
        return count
    }
}
