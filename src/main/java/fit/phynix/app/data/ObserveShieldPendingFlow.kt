package fit.phynix.app.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps [source] to whether a shield is pending. */
class ObserveShieldPendingFlow(
    private val source: Flow<Boolean>,
) : Flow<Boolean> {
    /**
     * Collects [source] anew for every collector, wrapping that collector in
     * ShieldPendingCollector.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(ShieldPendingCollector(collector))
    }
}

/** Forwards each value to [downstream]. */
private class ShieldPendingCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) = downstream.emit(value)
}
