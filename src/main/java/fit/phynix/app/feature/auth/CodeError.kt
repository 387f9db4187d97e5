package fit.phynix.app.feature.auth

/** The kind of failed code-verification attempt the code screen is currently showing. */
enum class CodeError { Wrong, Locked }
