package fit.phynix.app.data.remote

/**
 * Нужно ли принудительно освежить локальную копию тренировки: только при конфликте, пришедшем
 * **голым** — нет ни `server_workout`, ни `server_deleted`-тумбстоуна.
 */
internal val SyncOpResultDto.needsRefresh: Boolean
    get() = status == "conflict" && serverWorkout == null && (serverDeleted != true)
