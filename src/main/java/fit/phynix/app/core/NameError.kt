/*
 * Lists the reasons a name can fail validation, carried by NameCheck.Bad.
 */
package fit.phynix.app.core

enum class NameError { EMPTY, TOO_LONG, INVALID_CHARS }
