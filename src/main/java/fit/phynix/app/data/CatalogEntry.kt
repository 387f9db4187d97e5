package fit.phynix.app.data

import kotlinx.serialization.Serializable

/** A single exercise: an id, a type tag, and one localized name per language.
    Serializable because entries travel as JSON. */
@Serializable
data class CatalogEntry(
    val id: String,
    val type: String,
    val names: Map<String, String>,
) {
    /**
     * Exact match only: any other tag, including a differently cased "timed", reads as not
     * time-based.
     */
    val timeBased: Boolean get() = type == "timed"

    /** Name in [lang], falling back to English when that language is missing. */
    fun name(lang: String): String =
        names[lang] ?: names.getValue("en")
}
