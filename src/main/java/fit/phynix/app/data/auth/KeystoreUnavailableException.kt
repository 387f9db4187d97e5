package fit.phynix.app.data.auth

/** Thrown when Keystore-backed token storage can't be used. */
class KeystoreUnavailableException(cause: Throwable? = null) :
    Exception("Keystore-backed token storage is unavailable", cause)
