package fit.phynix.app.data

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/** The exercise catalog, indexed by entry id. */
class ExerciseCatalog private constructor(val isDraft: Boolean, val entries: List<CatalogEntry>) {
    /**
     * With duplicate ids, associateBy keeps the last entry.
     */
    private val byId = entries.associateBy { it.id }

    operator fun get(id: String?): CatalogEntry? = id?.let { byId[it] }

    fun isTimeBased(id: String?): Boolean = get(id)?.timeBased == true

    /**
     * Substring search over the localized + English name, excluding the activity ids.
     * An empty query returns the whole non-activity set.
     */
    fun search(query: String, lang: String): List<CatalogEntry> {
        // Trimmed and lowercased, so "  Squat " matches a name containing "squat".
        val q = query.trim().lowercase()
        return entries.filter { it.id !in ACTIVITY_IDS }.filter {
            q.isEmpty() || it.name(lang).lowercase().contains(q) ||
                it.name("en").lowercase().contains(q)
        }
    }

    companion object {
        /** The activity ids; hidden from search results. */
        val ACTIVITY_IDS = listOf("walking", "running", "cycling", "other_activity")

        private val ID = Regex("""^[a-z0-9_]{1,64}$""")

        fun parse(json: String): ExerciseCatalog {
            val file = Json { ignoreUnknownKeys = true }.decodeFromString<CatalogFile>(json)
            // Every id must be 1 to 64 lowercase letters, digits or underscores; one bad id makes
            // parse throw and no catalog is built.
            file.exercises.forEach { require(ID.matches(it.id)) { "bad catalog id" } }
            return ExerciseCatalog(file.draft, file.exercises)
        }
    }
}
