/*
 * Outbox ops for one push; profile batches carry exactly one op.
 */
package fit.phynix.app.data.sync

import fit.phynix.app.data.local.SyncOutboxEntity

data class Batch(val profile: Boolean, val ops: List<SyncOutboxEntity>)
