package fit.phynix.app.core

/** Where the weekly target starts. */
enum class StartChoice { THIS_WEEK_REDUCED, NEXT_SATURDAY }
