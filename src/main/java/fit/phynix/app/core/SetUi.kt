package fit.phynix.app.core

import java.util.UUID

data class SetUi(
    val id: String = UUID.randomUUID().toString(),
    val repsText: String = "",
    val weightText: String = "",
    val timeText: String = "",
    /** Weight unit of the set, "kg" by default. */
    val unit: String = "kg",
    /** Whether the set has been marked done. */
    val done: Boolean = false,
    /** Whether required-value hints are shown for the set. */
    val showRequired: Boolean = false,
)
