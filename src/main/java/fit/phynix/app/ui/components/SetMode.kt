package fit.phynix.app.ui.components

/** Which set-row mode: active or edit. */
enum class SetMode { Active, Edit }
