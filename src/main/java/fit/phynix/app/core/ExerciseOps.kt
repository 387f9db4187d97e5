package fit.phynix.app.core

import fit.phynix.app.data.CatalogEntry

/**
 * Pure operations over the ordered exercise list. Each one returns a new list
 * and leaves the given one unchanged.
 */
object ExerciseOps {

    /** Add a blank exercise (from the catalog) with one blank set. */
    fun add(list: List<ExerciseUi>, entry: CatalogEntry, unit: String): List<ExerciseUi> =
        list + ExerciseUi(
            catalogId = entry.id,
            customName = null,
            timeBased = entry.timeBased,
            sets = listOf(SetUi(unit = unit)),
        )

    /** Add a custom exercise; the name is trimmed and cut to 80 characters. */
    fun addCustom(list: List<ExerciseUi>, name: String, unit: String): List<ExerciseUi> =
        list + ExerciseUi(
            catalogId = null,
            customName = name.trim().take(80),
            timeBased = false,
            sets = listOf(SetUi(unit = unit)),
        )

    fun removeExercise(list: List<ExerciseUi>, id: String): List<ExerciseUi> =
        list.filterNot { it.id == id }

    /**
     * Returns the list unchanged when the exercise is not found or already has 50 sets.
     */
    fun addSet(list: List<ExerciseUi>, exerciseId: String, unit: String): List<ExerciseUi> =
        list.map { e ->
            if (e.id != exerciseId || e.sets.size >= 50) e
            else {
                // The new set starts from the values of the previous set.
                val last = e.sets.lastOrNull()
                // With no previous set, the new set's fields start blank and it takes the given
                // unit.
                e.copy(
                    sets = e.sets + SetUi(
                        repsText = last?.repsText ?: "",
                        weightText = last?.weightText ?: "",
                        timeText = last?.timeText ?: "",
                        unit = last?.unit ?: unit,
                    ),
                )
            }
        }

    /**
     * Sets are matched by id. An unknown exercise or set id changes nothing.
     */
    fun updateSet(list: List<ExerciseUi>, exerciseId: String, set: SetUi): List<ExerciseUi> =
        list.map { e ->
            if (e.id != exerciseId) e
            else e.copy(sets = e.sets.map { if (it.id == set.id) set else it })
        }

    /**
     * Removing an exercise's last set also removes the exercise.
     */
    fun removeSet(list: List<ExerciseUi>, exerciseId: String, setId: String): List<ExerciseUi> =
        list.map { e ->
            if (e.id != exerciseId) e
            else e.copy(sets = e.sets.filterNot { it.id == setId })
        }
            // Drop exercises that are left with no sets.
            .filter { it.sets.isNotEmpty() }

    /** Toggle done; when the set is not complete, flag it incomplete instead. */
    fun toggleDone(e: ExerciseUi, s: SetUi): SetUi =
        when {
            // A done set is always unticked, even if it would no longer pass SetRules.complete.
            s.done -> s.copy(done = false)
            // Ticking clears any earlier incomplete flag. A failed tick never sets done.
            SetRules.complete(s, e.timeBased) -> s.copy(done = true, showRequired = false)
            else -> s.copy(showRequired = true)
        }

    /**
     * True if any set of any exercise fails the required check.
     */
    fun hasInvalidSets(list: List<ExerciseUi>): Boolean =
        list.any { e -> e.sets.any { !SetRules.check(it, e.timeBased, requireValues = true).ok } }

    /**
     * Caps the list at 50 exercises. add and addCustom do not check this themselves.
     */
    fun canAddExercise(list: List<ExerciseUi>): Boolean = list.size < 50
}
