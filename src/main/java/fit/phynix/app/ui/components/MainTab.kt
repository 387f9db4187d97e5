package fit.phynix.app.ui.components

/** The tabs of the main navigation: **Train** and **Journal**. */
enum class MainTab { Train, Journal }
