package fit.phynix.app.data.sync

import fit.phynix.app.data.local.OutboxOpType
import fit.phynix.app.data.local.OutboxStatus

/** Minimal view of an outbox op the planner needs. */
data class OpView(
    val opId: String,
    val entityId: String,
    val type: OutboxOpType,
    val baseRev: Int,
    val status: OutboxStatus,
    val attempts: Int,
)
