package fit.phynix.app.data.local

/** Тип workout'а. */
enum class WorkoutType { STRENGTH, TIMED, MIXED }
