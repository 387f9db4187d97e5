package fit.phynix.app.nav

/**
 * Calls end on the bound ReviewViewModel, as a reference to end(Int) would.
 */
internal class ReviewEndRef(private val receiver: fit.phynix.app.feature.workout.ReviewViewModel) :
    Function1<Int, Unit> {

    override fun invoke(minutes: Int) {
        receiver.end(minutes)
    }
}
