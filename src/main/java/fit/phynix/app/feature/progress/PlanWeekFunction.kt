/*
 * Wraps PlanViewModel.week as a one-argument function value.
 */
package fit.phynix.app.feature.progress

internal class PlanWeekFunction(val receiver: PlanViewModel) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        receiver.week(index)
    }
}
