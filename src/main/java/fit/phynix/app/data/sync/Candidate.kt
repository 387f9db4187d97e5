package fit.phynix.app.data.sync

/** Outbox op paired with whether it is due to be sent, so the planner can decide. */
data class Candidate(val op: OpView, val due: Boolean)
