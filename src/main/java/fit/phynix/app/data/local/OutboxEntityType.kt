/*
 * Enumerates the two outbox entity kinds: WORKOUT and PROFILE.
 */
package fit.phynix.app.data.local

enum class OutboxEntityType {
    WORKOUT,
    PROFILE,
}
