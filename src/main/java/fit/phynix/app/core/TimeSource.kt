/*
 * Supplies wall-clock ms, elapsed realtime ms and a boot count.
 */
package fit.phynix.app.core

/** Injectable time source. */
interface TimeSource {
    fun wallMs(): Long

    fun elapsedRealtimeMs(): Long

    fun bootCount(): Int
}
