package fit.phynix.app

/** State of the `/healthz` probe shown on the dev screen. */
enum class HealthResult { Idle, Checking, Ok, Failed }
