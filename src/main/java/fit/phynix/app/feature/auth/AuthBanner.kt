package fit.phynix.app.feature.auth

/** A transient auth-screen banner. */
enum class AuthBanner {
    /**
     * AuthUiState holds at most one of these at a time, or null when no banner shows.
     */
    Offline,
    RateLimited,
    DeliveryUnavailable,
    Generic,

    /** The device cannot store the session safely. */
    StorageUnavailable,
}
