/*
 * Holds the form state for creating or editing a past workout and turns it into a saved or deleted
 * record. `initial()` builds a default state. In edit mode the `init` coroutine then loads the
 * account and the workout, keeping its version, exact start and end moments and day offset for
 * later time conversion. Every user action goes through `edit()`, which applies the change and
 * then reruns `revalidate`, so the error flags and duration always match the current fields.
 * `save` and `delete` read a snapshot of the state and call the repositories in `viewModelScope`;
 * both rely on `opened` being loaded when editing.
 */
package fit.phynix.app.feature.workout

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import fit.phynix.app.core.AppLocales
import fit.phynix.app.core.ExactTime
import fit.phynix.app.core.ExerciseOps
import fit.phynix.app.core.ExerciseUi
import fit.phynix.app.core.Formats
import fit.phynix.app.core.OpenedVersion
import fit.phynix.app.core.PastWorkoutValidator
import fit.phynix.app.core.SetUi
import fit.phynix.app.core.TimeSource
import fit.phynix.app.data.AccountRepository
import fit.phynix.app.data.CatalogEntry
import fit.phynix.app.data.CatalogProvider
import fit.phynix.app.data.DeleteResult
import fit.phynix.app.data.EditResult
import fit.phynix.app.data.ExerciseCatalog
import fit.phynix.app.data.WorkoutRepository
import fit.phynix.app.data.buildDraft
import fit.phynix.app.data.newId
import fit.phynix.app.data.toExerciseUi
import fit.phynix.app.data.local.EntrySource
import java.time.LocalDate
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Экран создания и правки тренировки.
 */
@HiltViewModel
class WorkoutFormViewModel @Inject constructor(
    handle: SavedStateHandle,
    private val workouts: WorkoutRepository,
    private val accounts: AccountRepository,
    private val time: TimeSource,
    catalogs: CatalogProvider,
) : ViewModel() {

    /**
     * Used to turn the loaded workout's exercises into `ExerciseUi` items.
     */
    val catalog: ExerciseCatalog = catalogs.catalog

    /** `null` → создание; иначе id редактируемой тренировки. */
    val editId: String? = handle["workoutId"]

    /** id владельца счёта — заполняется в [init] из [accounts]. */
    private var accountId: String = ""

    /**
     * Default unit until `init` reads the account's preference; it is passed to `ExerciseOps` when
     * exercises or sets are added.
     */
    private var unit = "kg"
    private var source = EntrySource.PAST
    /**
     * A fresh id for a new workout; `init` replaces it with `editId` once the record loads.
     */
    private var workoutId = newId()
    /** Только в редактировании: сохранённая активная длительность тренировки, сек. */
    private var originalActiveSec = 0

    /** Версия редактируемой тренировки; `null` при создании и до загрузки записи. */
    private var opened: OpenedVersion? = null

    /** В режиме правки: разница в днях между днём окончания и днём начала и исходные точные моменты
     *  начала и конца. */
    private var endDayOffset = 0L
    /**
     * Set only after an edited workout loads; `startMs`/`endMs` pass them to `resolve` with the
     * form's date, minute and a fallback that builds millis from those fields.
     */
    private var exactStart: ExactTime? = null
    private var exactEnd: ExactTime? = null

    /**
     * `initial()` runs during construction, so `editId` and `time` must be declared above this
     * line or `isEdit` would be computed from an uninitialized value.
     */
    private val _state = MutableStateFlow(initial())
    val state: StateFlow<FormUiState> = _state

    init {
        viewModelScope.launch {
            // Минуты от полуночи по локальным часам — то, что показывает поле времени.
            fun clockMinutes(ms: Long): Int {
                val hhmm = Formats.clock(ms) // "HH:mm"
                // For example, "07:35" gives 7 * 60 + 35 = 455 minutes.
                return hhmm.take(2).toInt() * 60 + hhmm.takeLast(2).toInt()
            }

            // Only the current account value is taken; with no account, `accountId` stays empty
            // and the unit stays "kg".
            val account = accounts.observeAccount().first()
            accountId = account?.id ?: ""
            unit = account?.preferredUnit ?: "kg"
            if (editId == null) return@launch
            // If the workout is not found, the creation defaults remain and `opened` stays null.
            val h = workouts.observeWorkout(editId).first() ?: return@launch
            source = h.workout.entrySource; workoutId = editId
            originalActiveSec = h.workout.activeSec
            opened = OpenedVersion(h.workout.rev, h.workout.localVersion)
            val startDate = Formats.localDate(h.workout.startedAtMs)
            val end = Formats.localDate(h.workout.endedAtMs)
            // A workout that starts late one day and ends after midnight gets an offset of 1,
            // which `endMs` later adds to the form date.
            endDayOffset = end.toEpochDay() - startDate.toEpochDay()
            exactStart = ExactTime(h.workout.startedAtMs, startDate, clockMinutes(h.workout.startedAtMs))
            exactEnd   = ExactTime(h.workout.endedAtMs, startDate, clockMinutes(h.workout.endedAtMs))
            // Copies the current state, so fields not loaded here, such as kind and activity, keep
            // their values.
            _state.value = revalidate(_state.value.copy(
                date = startDate,
                startMin = clockMinutes(h.workout.startedAtMs),
                endMin = clockMinutes(h.workout.endedAtMs),
                title = h.workout.title,
                notes = h.workout.notes,
                exercises = h.toExerciseUi(catalog),
            ))
        }
    }

    /** Новая тренировка: начало час назад, конец через 45 мин после начала (не позже 23:59). */
    private fun initial(): FormUiState {
        // 3_600_000 ms is one hour, so the default start is an hour before the current time.
        val from = time.wallMs() - 3_600_000L
        val hhmm = Formats.clock(from)
        val start = hhmm.take(2).toInt() * 60 + hhmm.takeLast(2).toInt()
        // A start of 23:30 (1410) gives 1455, which is clamped to 1439, that is 23:59 on the same
        // day.
        return revalidate(FormUiState(
            isEdit = editId != null, date = Formats.localDate(from),
            startMin = start, endMin = (start + 45).coerceAtMost(1439), lang = AppLocales.current(),
        ))
    }

    private fun startMs(s: FormUiState): Long =
        exactStart?.resolve(s.date, s.startMin) { Formats.toMillis(s.date, s.startMin / 60, s.startMin % 60) }
            ?: Formats.toMillis(s.date, s.startMin / 60, s.startMin % 60)

    /**
     * For a new workout `endDayOffset` is 0, so the end falls on the form date.
     */
    private fun endMs(s: FormUiState): Long {
        val exactEnd = this.exactEnd
        return if (exactEnd != null) {
            exactEnd.resolve(s.date, s.endMin) {
                Formats.toMillis(s.date.plusDays(endDayOffset), s.endMin / 60, s.endMin % 60)
            }
        } else {
            val endDate = s.date.plusDays(endDayOffset) // день окончания — день начала плюс исходный сдвиг
            Formats.toMillis(endDate, s.endMin / 60, s.endMin % 60)
        }
    }

    private fun revalidate(s: FormUiState): FormUiState {
        // При создании «по времени» подходы не вводятся — проверки подходов не выполняются.
        val manualEverySet = !(s.timedKind && !s.isEdit)
        val error = PastWorkoutValidator.validate(startMs(s), endMs(s), time.wallMs())
        return s.copy(
            error = error,
            setsMissing = manualEverySet && s.exercises.all { it.sets.isEmpty() },
            setsInvalid = manualEverySet && ExerciseOps.hasInvalidSets(s.exercises),
            durationMin = Formats.minutes((endMs(s) - startMs(s)).coerceAtLeast(0L)),
        )
    }

    /**
     * `update` may run the block again if the state changed concurrently, so the block only copies
     * state.
     */
    private fun edit(block: (FormUiState) -> FormUiState) =
        _state.update { revalidate(block(it)) }

    private fun exercises(block: (List<ExerciseUi>) -> List<ExerciseUi>) =
        edit { it.copy(exercises = block(it.exercises)) }

    fun kind(timed: Boolean) = edit { it.copy(timedKind = timed) }
    fun activity(id: String) = edit { it.copy(activityId = id) }
    /**
     * Titles longer than 80 characters are cut, not rejected.
     */
    fun title(v: String) = edit { it.copy(title = v.take(80)) }
    fun notes(v: String) = edit { it.copy(notes = v) }
    fun date(d: LocalDate) = edit { it.copy(date = d) }
    fun start(m: Int) = edit { it.copy(startMin = m) }
    fun end(m: Int) = edit { it.copy(endMin = m) }
    fun picker(show: Boolean) = edit { it.copy(showPicker = show) }

    /**
     * Adding and closing the picker are two separate updates, each revalidated.
     */
    fun pick(e: CatalogEntry) { exercises { ExerciseOps.add(it, e, unit) }; picker(false) }
    fun custom(n: String) { exercises { ExerciseOps.addCustom(it, n, unit) }; picker(false) }
    fun setChange(exId: String, s: SetUi) = exercises { ExerciseOps.updateSet(it, exId, s) }
    fun addSet(exId: String) = exercises { ExerciseOps.addSet(it, exId, unit) }
    fun removeSet(exId: String, s: SetUi) = exercises { ExerciseOps.removeSet(it, exId, s.id) }
    fun removeExercise(exId: String) = exercises { ExerciseOps.removeExercise(it, exId) }
    fun askDelete(show: Boolean) = edit { it.copy(showDelete = show) }

    /**
     * Сохранить. При создании «по времени» тренировка записывается одним выполненным подходом
     * с временем «конец − начало». Не сохраняется при ошибке времени, во время сохранения
     * и при некорректных подходах.
     */
    fun save(onDone: (String) -> Unit) {
        val snap = _state.value
        // A repeated tap while `saving` is set is ignored.
        if (snap.error != null || snap.saving) return
        if (snap.setsInvalid) return
        // Whole seconds, at least 1: 90_500 ms gives 90, and equal start and end give 1.
        val durationSec = ((endMs(snap) - startMs(snap)) / 1_000L).toInt().coerceAtLeast(1)
        // The whole exercise list is replaced by one done time-based set of the given activity.
        val exercises = if (snap.timedKind && !snap.isEdit) {
            listOf(ExerciseUi(catalogId = snap.activityId, customName = null, timeBased = true,
                sets = listOf(SetUi(timeText = Formats.setTime(durationSec), done = true))))
        } else snap.exercises
        // When editing, the stored active time is kept within 1..duration: 4000 with a 3600 s
        // duration gives 3600, and 0 gives 1.
        val activeSec = if (snap.isEdit) originalActiveSec.coerceAtLeast(1).coerceAtMost(durationSec) else durationSec
        // If no draft can be built, nothing is saved and `saving` stays false.
        val draft = buildDraft(workoutId, source, snap.title, snap.notes, startMs(snap), endMs(snap), activeSec, exercises, false)
            ?: return
        _state.update { it.copy(saving = true) }
        viewModelScope.launch {
            when {
                !snap.isEdit -> { workouts.save(accountId, draft); onDone(workoutId) }
                // Версия записи ещё не загружена — только снимаем флаг сохранения.
                opened == null -> _state.update { it.copy(saving = false) }
                else -> {
                    // The loaded version is sent with the draft; any result other than
                    // `SavedAsCopy` reports the original id.
                    val result = workouts.edit(accountId, draft, opened!!)
                    // Если правка сохранена копией, возвращаем id копии.
                    val saved = result as? EditResult.SavedAsCopy
                    onDone(saved?.id ?: workoutId)
                }
            }
        }
    }

    /**
     * Удалить редактируемую тренировку.
     */
    fun delete(onDone: () -> Unit) {
        // Delete needs both the edit id and the loaded version; before loading, the call does
        // nothing.
        val id = editId ?: return
        val target = opened ?: return
        viewModelScope.launch {
            when (workouts.delete(accountId, id, target)) {
                DeleteResult.Queued -> onDone() // удаление поставлено в очередь
                // запись изменилась — закрываем подтверждение и отмечаем это в состоянии
                DeleteResult.Changed -> _state.update { it.copy(showDelete = false, deleteChanged = true) }
            }
        }
    }
}
