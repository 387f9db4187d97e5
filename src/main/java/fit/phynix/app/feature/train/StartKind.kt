/*
 * Names two start choices, Strength and Timed, as plain enum values.
 */
package fit.phynix.app.feature.train

enum class StartKind { Strength, Timed }
