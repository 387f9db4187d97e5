package fit.phynix.app.nav

/** The top-level gate the app is at. */
enum class Gate { Loading, Language, SignIn, Register, Main }
