package fit.phynix.app.feature.auth

/** Which screen the auth flow is showing — email entry, or code entry for a known address. */
enum class AuthStep { Email, Code }
