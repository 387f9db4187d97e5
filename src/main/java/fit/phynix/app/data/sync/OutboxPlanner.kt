package fit.phynix.app.data.sync

import fit.phynix.app.data.local.OutboxOpType
import fit.phynix.app.data.local.OutboxStatus

// Base rev given to an op queued behind an existing op for the same entity.
const val PLACEHOLDER_BASE = -1

/**
 * Pure planning logic for outbox ops, kept free of storage and network code.
 */
object OutboxPlanner {

    /**
     * Decide how a new detail write (of opType) for an entity should interact with
     * the existing non-terminal ops for that entity.
     *
     * @param existing non-terminal ops for this entity, newest last.
     * @param confirmedRev the entity's confirmed rev, used when there is no existing op.
     * @param type the new op's type (WORKOUT_UPSERT for save, WORKOUT_DELETE for delete).
     */
    fun planWrite(existing: List<OpView>, confirmedRev: Int, type: OutboxOpType): Plan {
        val last = existing.lastOrNull()
        if (last == null) return Plan.Queue(baseRev = confirmedRev)

        // Only a NOT-yet-attempted detail upsert may be absorbed/dropped.
        val squashable = last.status == OutboxStatus.PENDING &&
            last.attempts == 0 &&
            last.type == OutboxOpType.WORKOUT_UPSERT
        // An attempted op may have reached the server, so replacing it could lose a write.
        if (!squashable) {
            // Any other op: queue separately with a placeholder base rev.
            return Plan.Queue(baseRev = PLACEHOLDER_BASE)
        }
        // A baseRev of 0 on the sole unsent upsert means a create the server never saw, so
        // deleting it needs no request.
        return if (type == OutboxOpType.WORKOUT_DELETE && last.baseRev == 0 && existing.size == 1) {
            Plan.DropCreate(opId = last.opId)  // create-then-delete, unsent → drop both
        } else {
            Plan.Coalesce(replaceOpId = last.opId, baseRev = last.baseRev)
        }
    }

    /**
     * Pick which ops may be included in this push batch.
     *   - entities with a CONFLICT op (or listed in [conflicted]) are skipped
     *   - entities with an IN_FLIGHT op are skipped
     *   - only the first PENDING op per entity is considered, and only if it is due
     *   - a profile op is sent alone, and only if no other op was picked before it
     *   - capped at [max] ops
     */
    fun pick(all: List<Candidate>, conflicted: Set<String>, max: Int = 50): List<Candidate> {
        // Copied so that adding conflicting entities never changes the caller's set.
        val terminal = HashSet(conflicted)
        val inFlight = HashSet<String>()
        val out = ArrayList<Candidate>()
        for (candidate in all) {
            val (op, due) = candidate
            // Ops are scanned in order, so a CONFLICT op blocks every later op of its entity.
            if (op.status == OutboxStatus.CONFLICT) { terminal.add(op.entityId); continue }
            if (op.entityId in terminal) continue
            // An IN_FLIGHT op holds back later ops of its entity until it settles.
            if (op.status == OutboxStatus.IN_FLIGHT) { inFlight.add(op.entityId); continue }
            if (op.status != OutboxStatus.PENDING) continue
            // add() returns false for the 2nd+ PENDING op of the same entity; that one
            // stays queued for a later batch.
            if (!inFlight.add(op.entityId)) continue
            // A not-yet-due op still reserves its entity, so later ops of that entity are not sent
            // ahead of it.
            if (!due) continue
            if (op.type == OutboxOpType.PROFILE_UPDATE) {
                // A profile op found after other picks is skipped and left for a later batch.
                if (out.isEmpty()) return listOf(candidate)  // profile stands alone
                continue
            }
            out.add(candidate)
            // With the default of 50, the loop stops after the 50th pick, and the rest stay
            // queued.
            if (out.size >= max) break
        }
        return out
    }
}
