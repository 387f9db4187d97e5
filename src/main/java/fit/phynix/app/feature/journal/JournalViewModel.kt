/*
 * Builds the journal screen state by combining the signed-in account, its workout rows, restore
 * progress, session expiry and reward progress into one JournalUiState. Rows are grouped into
 * local days, and the weekly progress bar comes from server numbers or local workouts, depending
 * on unsynced local activity in the current reward week. A second flow compares the stored
 * last-seen level with the server level to raise a level-up. Action methods launch repository or
 * sync calls in viewModelScope, and their results reach the screen only through the observed
 * flows. Both StateFlows keep upstream alive for 5 seconds after the last subscriber leaves.
 */
package fit.phynix.app.feature.journal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import fit.phynix.app.core.Formats
import fit.phynix.app.core.RewardCalendar
import fit.phynix.app.core.TargetSettings
import fit.phynix.app.core.TimeSource
import fit.phynix.app.core.WeeklyTarget
import fit.phynix.app.core.WeeklyTargetView
import fit.phynix.app.data.AccountRepository
import fit.phynix.app.data.ProgressRepository
import fit.phynix.app.data.UserPrefs
import fit.phynix.app.data.WorkoutRepository
import fit.phynix.app.data.local.EntrySource
import fit.phynix.app.data.local.SyncStatus
import fit.phynix.app.data.local.WorkoutRow
import fit.phynix.app.data.sync.RestoreState
import fit.phynix.app.data.sync.SyncGateway
import fit.phynix.app.data.sync.SyncStatusStore
import fit.phynix.app.ui.components.SyncState
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** Workout rows that are not soft-deleted. */
fun List<WorkoutRow>.counted() = filter { !it.workout.isDeleted }

/**
 * There is no else branch, so a new status value needs a case here; CONFLICT and NEEDS_ATTENTION
 * share one chip.
 */
fun SyncStatus.toChip() = when (this) {
    SyncStatus.SYNCED -> SyncState.Synced
    SyncStatus.PENDING -> SyncState.Pending
    SyncStatus.SAVED_LOCAL -> SyncState.SavedLocal
    SyncStatus.NEEDS_ATTENTION, SyncStatus.CONFLICT -> SyncState.NeedsAttention
}

@HiltViewModel
class JournalViewModel @Inject constructor(
    private val accounts: AccountRepository,
    private val workouts: WorkoutRepository,
    restore: RestoreState,
    private val sync: SyncGateway,
    private val time: TimeSource,
    status: SyncStatusStore,
    private val rewards: ProgressRepository,
    private val prefs: UserPrefs,
) : ViewModel() {

    /** The signed-in account's workout rows; empty when signed out. */
    private val rows: Flow<List<WorkoutRow>> =
        accounts.observeAccount().flatMapLatest { account ->
            if (account == null) flowOf(emptyList()) else workouts.observeRows(account.id)
        }

    /**
     * combine emits only after all five sources have emitted once; until then the stateIn default
     * is shown, and any source change recomputes everything.
     */
    val state: StateFlow<JournalUiState> = combine(
        accounts.observeAccount(),
        rows,
        restore.progress,
        status.sessionExpired,
        rewards.observe(),
    ) { account, all, restoring, expired, rewardsDto ->
        val now = Instant.ofEpochMilli(time.wallMs())
        // Day grouping and today use the device zone, while reward week and day boundaries come
        // from RewardCalendar.
        val zone = ZoneId.systemDefault()
        // Expired session with pending workouts reads as "sign in to sync".
        val items = all.map { row ->
            val item = row.toItem()
            // Only Pending chips change; SavedLocal and NeedsAttention keep their state while the
            // session is expired.
            if (expired && item.state == SyncState.Pending) item.copy(state = SyncState.SignInToSync)
            else item
        }
        // Weekly target: nothing when signed out.
        val targetView = account?.let {
            // A null start week stays null; otherwise the stored ISO date string is parsed.
            val settings = TargetSettings(
                it.weeklyTarget,
                it.targetStartWeek?.let(LocalDate::parse),
                it.firstWeekTarget,
            )
            // Soft-deleted rows do not count toward the target.
            val activeDates = all.counted()
                .map { row -> Instant.ofEpochMilli(row.workout.startedAtMs) }
            WeeklyTarget.view(settings, activeDates, now)
        }
        // Current reward week, used to match server and local progress.
        val currentRewardWeek = RewardCalendar.rewardWeek(now)
        // Local-file-wins rule: any unsynced counted row in the current
        // reward week suppresses the server week display.
        val hasActiveLocalActivity = all.counted().any { row ->
            val w = row.workout
            // Any status other than SYNCED counts, so pending, local-only, attention and conflict
            // rows all suppress the server numbers.
            w.syncStatus != SyncStatus.SYNCED &&
                LocalDate.parse(w.rewardWeek) == currentRewardWeek
        }
        // Null when there is no progress data or no server week starts on the current reward week.
        val serverWeek = rewardsDto?.weeks?.firstOrNull {
            LocalDate.parse(it.week) == currentRewardWeek
        }
        // Order matters: a server rest week hides the bar even with local activity, and the today
        // check keeps stale server data from a past week off the bar.
        val week: WeekUi? = when {
            // Rest week: no progress is shown.
            serverWeek != null && serverWeek.restWeek -> null
            // Use server numbers when no unsynced local workout falls in this week
            // and the server's today lies in the current reward week.
            rewardsDto != null && serverWeek?.target != null &&
                !hasActiveLocalActivity &&
                RewardCalendar.weekStart(
                    LocalDate.parse(rewardsDto.today),
                ) == currentRewardWeek -> {
                // Days the server marks with state == "activity".
                val weekLocalDate = LocalDate.parse(serverWeek.week)
                // Set of server days marked as activity, used for per-weekday lookup.
                val activityDays = rewardsDto.days
                    .filter { it.state == "activity" }
                    .map { LocalDate.parse(it.day) }
                    .toSet()
                // Index 0 is the week start, so an activity day two days after the start sets
                // done[2].
                val days = (0..6).map { offset ->
                    activityDays.contains(weekLocalDate.plusDays(offset.toLong()))
                }
                // Days from week start to server today, e.g. three days after the start gives 3;
                // the branch condition keeps that day inside this week.
                val todayOffset = (LocalDate.parse(rewardsDto.today).toEpochDay() -
                    weekLocalDate.toEpochDay()).toInt()
                WeekUi(
                    daysDone = serverWeek.activeDays,
                    target = serverWeek.target,
                    done = days,
                    todayIndex = todayOffset,
                )
            }
            // Local-file-wins: compute from local workouts.
            targetView is WeeklyTargetView.Active -> {
                // Two workouts on the same reward day collapse into one entry in the set, and
                // synced rows count here too.
                val doneDays = all.counted()
                    .map { row -> Instant.ofEpochMilli(row.workout.startedAtMs).let { RewardCalendar.rewardDay(it) } }
                    .filter { RewardCalendar.weekStart(it) == currentRewardWeek }
                    .toSet()
                // Same 0..6 layout as the server branch, anchored on the current reward week
                // start.
                val days = (0..6).map { offset -> doneDays.contains(currentRewardWeek.plusDays(offset.toLong())) }
                // Today's position comes from the local clock's reward day rather than server
                // today.
                val todayOffset = (RewardCalendar.rewardDay(now).toEpochDay() -
                    currentRewardWeek.toEpochDay()).toInt()
                // The day count comes from the local target view, but a server target, when
                // present, still overrides the local one.
                WeekUi(
                    daysDone = targetView.daysDone,
                    target = serverWeek?.target ?: targetView.target,
                    done = days,
                    todayIndex = todayOffset,
                )
            }
            else -> null
        }
        // groupBy keeps first-appearance order, so day order follows the repository's row order;
        // the unsynced count uses all rows, including soft-deleted ones.
        JournalUiState(
            items.groupBy { Instant.ofEpochMilli(it.startMs).atZone(zone).toLocalDate() }
                .map { (day, list) -> DayGroup(day, list) },
            week,
            all.count { it.workout.syncStatus != SyncStatus.SYNCED },
            restoring,
            expired,
            now.atZone(zone).toLocalDate(),
            rewardsDto,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), JournalUiState())

    /**
     * flatMapLatest drops the previous account's level subscription whenever the account or
     * progress data changes.
     */
    val levelUp: StateFlow<LevelUp?> = combine(
        accounts.observeAccount(),
        rewards.observe(),
    ) { account, dto -> account to dto }
        .flatMapLatest { (account, dto) ->
            if (account == null || dto == null) {
                // No celebration when signed out or before progress data exists.
                flowOf(null)
            } else {
                prefs.lastSeenLevel(account.id).map { seen ->
                    when {
                        // Storing the current level as baseline means the first level ever seen is
                        // never celebrated.
                        seen == null -> {
                            // First observation for this account: record baseline, don't celebrate.
                            prefs.setLastSeenLevel(account.id, dto.level)
                            null
                        }
                        // E.g. seen 3 and level 5 gives LevelUp(3, 5), which persists until
                        // levelShown stores a level of at least 5; an equal or higher stored level
                        // gives null.
                        seen < dto.level -> LevelUp(seen, dto.level)
                        else -> null
                    }
                }
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /** Persists the level that was shown to the user. */
    fun levelShown(level: Int) {
        viewModelScope.launch {
            // Reads the current account once; when signed out nothing is stored.
            val account = accounts.observeAccount().first() ?: return@launch
            prefs.setLastSeenLevel(account.id, level)
        }
    }

    /**
     * Seconds are converted to milliseconds for Formats.minutes, e.g. 90 s becomes 90000 ms;
     * addedLater is true only for PAST entries.
     */
    private fun WorkoutRow.toItem() = JournalItem(
        id = workout.workoutId,
        title = workout.title,
        startMs = workout.startedAtMs,
        minutes = Formats.minutes(workout.activeSec * 1000L),
        exercises = exerciseCount,
        addedLater = workout.entrySource == EntrySource.PAST,
        state = workout.syncStatus.toChip(),
        deleted = workout.isDeleted,
        copy = workout.isConflictCopy,
        note = workout.changeNote,
    )

    /**
     * Works by workout id alone, with no account lookup.
     */
    fun dismissNote(id: String) {
        viewModelScope.launch { workouts.dismissNote(id) }
    }

    /** Re-attempts a failed deletion. */
    fun retryDelete(id: String) {
        viewModelScope.launch {
            // Deletion retry needs the account id, so a signed-out user gets no retry.
            val account = accounts.observeAccount().first() ?: return@launch
            workouts.retryDelete(account.id, id)
        }
    }

    /** Restores a deleted workout. */
    fun restoreDeleted(id: String) {
        viewModelScope.launch { workouts.restoreDeleted(id) }
    }

    /** Starts a manual sync. */
    fun syncNow() {
        // Fire-and-forget; outcome shows up through row statuses and the unsynced count.
        viewModelScope.launch { sync.syncNow() }
    }

    /** Expires the session so the user can sign in again. */
    fun reSignIn() {
        viewModelScope.launch { accounts.expireSession() }
    }
}
