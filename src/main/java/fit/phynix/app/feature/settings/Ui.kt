package fit.phynix.app.feature.settings

/** Estado de UI local (eventos one-shot/efêmeros). */
private data class Ui(val sheet: Boolean = false, val syncFailed: Boolean = false,
                      val signingOut: Boolean = false, val revokeFailed: Boolean = false,
                      val lastDiscard: Boolean = false)
