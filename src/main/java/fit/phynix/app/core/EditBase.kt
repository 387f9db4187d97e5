/*
 * Marks an edit stale when the local version moved, or when rev changed and the acknowledged
 * version is negative or beyond the opened one.
 */
package fit.phynix.app.core

object EditBase {
    fun isStale(opened: OpenedVersion, rev: Int, localVersion: Int, ackedLocalVersion: Int) =
        localVersion != opened.localVersion ||
            (rev != opened.rev && (ackedLocalVersion < 0 || ackedLocalVersion > opened.localVersion))
}
