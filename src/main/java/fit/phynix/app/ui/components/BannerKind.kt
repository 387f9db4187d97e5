package fit.phynix.app.ui.components

/** Banner severities. */
enum class BannerKind { Info, Warning, Error, Success, Sky }
