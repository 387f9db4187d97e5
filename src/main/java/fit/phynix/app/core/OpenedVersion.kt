package fit.phynix.app.core

/** Revision and local version captured when an item was opened. */
data class OpenedVersion(val rev: Int, val localVersion: Int)
