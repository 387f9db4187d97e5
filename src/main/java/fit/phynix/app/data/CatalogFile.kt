package fit.phynix.app.data

import kotlinx.serialization.Serializable

/** The JSON document shape. */
@Serializable
data class CatalogFile(
    val version: Int,
    val draft: Boolean,
    val exercises: List<CatalogEntry>,
)
