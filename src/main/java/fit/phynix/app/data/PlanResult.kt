package fit.phynix.app.data

/** Outcome of planning a workout. */
sealed interface PlanResult {
    /** Planning completed. */
    data object Done : PlanResult

    /** The device was offline. */
    data object Offline : PlanResult

    /** Planning failed. */
    data object Failed : PlanResult

    /** Planning was refused; [code] names the reason, if any. */
    data class Rejected(val code: String?) : PlanResult
}
