package fit.phynix.app.nav

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Calls end on the bound ReviewViewModel; "end" and "end(I)V" must match end(Int).
 */
internal class ReviewEndRef(receiver: fit.phynix.app.feature.workout.ReviewViewModel) :
    FunctionReferenceImpl(1, receiver, fit.phynix.app.feature.workout.ReviewViewModel::class.java, "end", "end(I)V", 0),
    Function1<Int, Unit> {

    override fun invoke(p1: Int) {
        (this.boundReceiver as fit.phynix.app.feature.workout.ReviewViewModel).end(p1)
    }
}
