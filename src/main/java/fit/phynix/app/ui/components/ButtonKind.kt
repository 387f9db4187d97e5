package fit.phynix.app.ui.components

/** Button kinds. */
enum class ButtonKind { Primary, Secondary, Danger }
