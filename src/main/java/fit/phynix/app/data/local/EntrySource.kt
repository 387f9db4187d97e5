package fit.phynix.app.data.local

/** Whether an entry belongs to a live workout ([LIVE]) or an already-logged one ([PAST]). */
enum class EntrySource { LIVE, PAST }
