package fit.phynix.app.nav

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import fit.phynix.app.R
import fit.phynix.app.core.AppLocales
import fit.phynix.app.feature.auth.RegisterScreen
import fit.phynix.app.feature.journal.DetailRoute
import fit.phynix.app.feature.journal.DetailScreen
import fit.phynix.app.feature.journal.DetailViewModel
import fit.phynix.app.feature.journal.JournalActions
import fit.phynix.app.feature.journal.JournalScreen
import fit.phynix.app.feature.journal.JournalViewModel
import fit.phynix.app.feature.progress.BadgesScreen
import fit.phynix.app.feature.progress.LevelReachedScreen
import fit.phynix.app.feature.progress.PlanScreen
import fit.phynix.app.feature.progress.PlanViewModel
import fit.phynix.app.feature.progress.ProgressScreen
import fit.phynix.app.feature.progress.ProgressViewModel
import fit.phynix.app.feature.progress.ShieldScreen
import fit.phynix.app.feature.progress.ShieldViewModel
import fit.phynix.app.feature.settings.LanguageScreen
import fit.phynix.app.feature.settings.NameViewModel
import fit.phynix.app.feature.settings.SettingsActions
import fit.phynix.app.feature.settings.SettingsScreen
import fit.phynix.app.feature.settings.SettingsViewModel
import fit.phynix.app.feature.settings.WeeklyTargetActions
import fit.phynix.app.feature.settings.WeeklyTargetScreen
import fit.phynix.app.feature.settings.WeeklyTargetViewModel
import fit.phynix.app.feature.train.TrainActions
import fit.phynix.app.feature.train.TrainScreen
import fit.phynix.app.feature.train.TrainViewModel
import fit.phynix.app.feature.workout.ActiveActions
import fit.phynix.app.feature.workout.ActiveWorkoutScreen
import fit.phynix.app.feature.workout.ActiveWorkoutViewModel
import fit.phynix.app.feature.workout.EditRoute
import fit.phynix.app.feature.workout.Overlay
import fit.phynix.app.feature.workout.PastRoute
import fit.phynix.app.feature.workout.ReceiptRoute
import fit.phynix.app.feature.workout.ReceiptScreen
import fit.phynix.app.feature.workout.ReceiptViewModel
import fit.phynix.app.feature.workout.ReviewScreen
import fit.phynix.app.feature.workout.ReviewViewModel
import fit.phynix.app.feature.workout.SavedRoute
import fit.phynix.app.feature.workout.SavedScreen
import fit.phynix.app.feature.workout.SavedViewModel
import fit.phynix.app.ui.components.BottomNav
import fit.phynix.app.ui.components.MainTab
import kotlinx.serialization.Serializable

// Tab routes: @Serializable objects without arguments.
@Serializable object TrainRoute
@Serializable object JournalRoute

private fun goTab(controller: NavController, tab: MainTab) {
    // Typed as Any because each tab route is a distinct object type.
    val route: Any = when (tab) {
        MainTab.Train -> TrainRoute
        MainTab.Journal -> JournalRoute
    }
    controller.navigate(route) {
        // Popping back to the start tab keeps the stack at most Train plus one tab; saveState
        // stores the popped tab's entries so restoreState can bring them back when that tab is
        // picked again.
        popUpTo<TrainRoute> { saveState = true }
        // Selecting the tab that is already on top reuses that entry instead of stacking a copy.
        launchSingleTop = true
        restoreState = true
    }
}

@Composable
private fun MainNav() {
    val nav = rememberNavController()
    // Read as state so the tab highlight recomposes whenever the destination changes.
    val backStack by nav.currentBackStackEntryAsState()
    val current = backStack?.destination
    // The bottom bar shows only on the two tab destinations. Any other route, or no entry yet,
    // yields null and hides it.
    val tabBar = when {
        current?.hasRoute<TrainRoute>() == true -> MainTab.Train
        current?.hasRoute<JournalRoute>() == true -> MainTab.Journal
        else -> null
    }

    Column(Modifier.fillMaxSize()) {
        NavHost(
            navController = nav,
            startDestination = TrainRoute,
            modifier = Modifier.weight(1f),
        ) {
            composable<TrainRoute> {
                // remember keyed on the view model (or nav) keeps the same method reference across
                // recompositions. Inline lambdas are recreated each time.
                val trainVm: TrainViewModel = hiltViewModel()
                val state by trainVm.state.collectAsStateWithLifecycle()
                // Shared by resume, discard, debug start and toast, each of which first updates
                // the view model and then opens the active workout.
                val openActive = { nav.navigate(ActiveRoute) }
                TrainScreen(
                    state = state,
                    actions = TrainActions(
                        onOpenSettings = { nav.navigate(SettingsRoute) },
                        onPickType = remember(nav) { nav::navigate },
                        onResume = { trainVm.hideRunningSheet(); openActive() },
                        onDiscardRunning = { trainVm.discardRunning(); openActive() },
                        onDebugStartWorkout = { trainVm.debugStartWorkout(); openActive() },
                        onPastWorkout = { nav.navigate(PastRoute) },
                        onThisWeek = remember(trainVm) { trainVm::manualSync },
                        onToast = { trainVm.dismissToast(); openActive() },
                    ),
                )
            }
            composable<JournalRoute> {
                val journalVm: JournalViewModel = hiltViewModel()
                val state by journalVm.state.collectAsStateWithLifecycle()
                JournalScreen(
                    state = state,
                    actions = JournalActions(
                        onOpenSettings = { nav.navigate(SettingsRoute) },
                        onOpenDetail = { id -> nav.navigate(DetailRoute(id)) },
                        onSyncRetry = remember(journalVm) { journalVm::syncRetry },
                        onDebugSyncFail = remember(journalVm) { journalVm::debugSyncFail },
                        onDebugSync429 = remember(journalVm) { journalVm::debugSync429 },
                        onDebugSyncOk = remember(journalVm) { journalVm::debugSyncOk },
                        onOpenReceipt = remember(journalVm) { journalVm::openReceipt },
                        onOpenProgress = { nav.navigate(ProgressRoute) },
                    ),
                )

                // Show the level-reached screen for each level-up and then consume it.
                val levelUp by journalVm.levelUp.collectAsStateWithLifecycle()
                // Keyed on the value, so the effect restarts on each new level-up and does nothing
                // on null. launchSingleTop stops a second level-reached entry stacking on top of
                // one already shown.
                LaunchedEffect(levelUp) {
                    val up = levelUp
                    if (up != null) {
                        nav.navigate(LevelReachedRoute(up.from, up.to)) { launchSingleTop = true }
                        // Consumed only after navigating, so the navigation is requested before
                        // the value is cleared.
                        journalVm.consumeLevelUp()
                    }
                }
            }
            composable<ProgressRoute> {
                val vm: ProgressViewModel = hiltViewModel()
                val state by vm.state.collectAsStateWithLifecycle()
                ProgressScreen(
                    state = state,
                    onBack = { nav.popBackStack() },
                    onOpenBadges = { nav.navigate(BadgesRoute) },
                    onOpenShield = { nav.navigate(ShieldRoute) },
                    onOpenPlan = { nav.navigate(PlanRoute) },
                )
            }
            composable<PlanRoute> {
                val vm: PlanViewModel = hiltViewModel()
                val state by vm.state.collectAsStateWithLifecycle()
                PlanScreen(
                    state = state,
                    onBack = { nav.popBackStack() },
                    vm,
                )
            }
            composable<ShieldRoute> {
                val vm: ShieldViewModel = hiltViewModel()
                val state by vm.state.collectAsStateWithLifecycle()
                ShieldScreen(
                    state = state,
                    onBack = { nav.popBackStack() },
                    vm,
                )
            }
            composable<BadgesRoute> {
                // hiltViewModel here is scoped to this back stack entry, so this is a separate
                // ProgressViewModel instance from the one on ProgressRoute.
                val vm: ProgressViewModel = hiltViewModel()
                val state by vm.state.collectAsStateWithLifecycle()
                BadgesScreen(state = state, onBack = { nav.popBackStack() })
            }
            composable<LevelReachedRoute> { entry ->
                val args = entry.toRoute<LevelReachedRoute>()
                LevelReachedScreen(from = args.from, to = args.to, onBack = { nav.popBackStack() })
            }
            composable<ActiveRoute> {
                val vm: ActiveWorkoutViewModel = hiltViewModel()
                // Kept as State instead of a delegate so the value is read after the gone effect
                // is set up.
                val stateFlow = vm.state.collectAsStateWithLifecycle()
                val goneFlag = vm.gone.collectAsStateWithLifecycle().value
                // Leave the workout screen once the session is reported gone.
                LaunchedEffect(goneFlag) {
                    // Runs only when the flag turns true. Popping TrainRoute inclusively clears
                    // everything down to and including Train, then puts a fresh Train entry at the
                    // root.
                    if (goneFlag) {
                        nav.navigate(TrainRoute) { popUpTo<TrainRoute> { inclusive = true } }
                    }
                }
                // The gone effect above must stay before this early return. If it came after, a
                // null state would skip it and the screen could never leave once the session is
                // gone.
                val state = stateFlow.value ?: return@composable
                ActiveWorkoutScreen(
                    state = state,
                    catalog = vm.catalog,
                    actions = ActiveActions(
                        onBack = { nav.popBackStack() },
                        onClearSuggestion = remember(vm) { vm::clearSuggestion },
                        onFinish = { vm.finish(); nav.navigate(ReviewRoute) },
                        onDiscardRequested = { vm.setOverlay(Overlay.Discard) },
                        onConfirmDiscard = { vm.discard(); nav.popBackStack() },
                        onAddSet = remember(vm) { vm::addSet },
                        onRemoveSet = remember(vm) { vm::removeSet },
                        onToggleDone = remember(vm) { vm::toggleDone },
                        onOpenPicker = remember(vm) { vm::openPicker },
                        onClosePicker = remember(vm) { vm::closePicker },
                        onStartRest = remember(vm) { vm::startRest },
                        onStartFromRestBar = remember(vm) { vm::startRest },
                        onRpeChanged = remember(vm) { vm::onRpeChanged },
                        onSet1rm = remember(vm) { vm::onSet1rm },
                        onUnitChanged = remember(vm) { vm::onUnitChanged },
                        onExtendRest = remember(vm) { vm::extendRest },
                        onDismissRest = remember(vm) { vm::dismissRest },
                    ),
                )
            }
            composable<ReviewRoute> {
                val vm: ReviewViewModel = hiltViewModel()
                val state by vm.state.collectAsStateWithLifecycle()
                ReviewScreen(
                    state = state,
                    onDraftChange = remember(vm) { vm::onDraftChange },
                    onWeightChange = remember(vm) { vm::onWeightChange },
                    onUnitChange = remember(vm) { vm::onUnitChange },
                    onSty = remember(vm) { vm::onSty },
                    onSave = { vm.save { id -> nav.navigate(SavedRoute(id)) } },
                    onDiscard = { nav.popBackStack() },
                )
            }
            // The arguments are read here because the receipt action needs workoutId.
            composable<SavedRoute> { entry ->
                val args = entry.toRoute<SavedRoute>()
                val vm: SavedViewModel = hiltViewModel()
                val state by vm.state.collectAsStateWithLifecycle()
                SavedScreen(
                    state = state,
                    onBack = { nav.popBackStack() },
                    onOpenJournal = { goTab(nav, MainTab.Journal) },
                    onOpenReceipt = { nav.navigate(ReceiptRoute(args.workoutId)) },
                )
            }
            composable<ReceiptRoute> {
                val vm: ReceiptViewModel = hiltViewModel()
                val state by vm.state.collectAsStateWithLifecycle()
                ReceiptScreen(state = state, onBack = { nav.popBackStack() })
            }
            // Past entry and edit share one form; the flag alone selects the mode.
            composable<PastRoute> { FormRoute(nav, editing = false) }
            composable<EditRoute> { FormRoute(nav, editing = true) }
            composable<DetailRoute> { entry ->
                val args = entry.toRoute<DetailRoute>()
                val vm: DetailViewModel = hiltViewModel()
                val state by vm.state.collectAsStateWithLifecycle()
                DetailScreen(
                    state = state,
                    onBack = { nav.popBackStack() },
                    onEdit = { nav.navigate(EditRoute(args.workoutId)) },
                    onLevelReached = { from, to ->
                        vm.consumeLevelUp()
                        nav.navigate(LevelReachedRoute(from, to))
                    },
                    onToggleSets = remember(vm) { vm::toggleSets },
                    onOpenReceipt = { nav.navigate(ReceiptRoute(args.workoutId)) },
                )
            }
            composable<SettingsRoute> {
                val vm: SettingsViewModel = hiltViewModel()
                val state by vm.state.collectAsStateWithLifecycle()
                // Nothing is drawn until settings state has loaded.
                val svm = state ?: return@composable
                SettingsScreen(
                    state = svm,
                    actions = SettingsActions(
                        onBack = remember(nav) { nav::popBackStack },
                        onEditName = { nav.navigate(EditNameRoute) },
                        onOpenLanguage = { nav.navigate(LanguageRoute) },
                        onOpenWeeklyTarget = { nav.navigate(WeeklyTargetRoute) },
                        onTrainingGoal = remember(vm) { vm::setTrainingGoal },
                        onRestTimerSound = remember(vm) { vm::setRestTimerSound },
                        onRestTimerVibration = remember(vm) { vm::setRestTimerVibration },
                        onOnDeviceSync = remember(vm) { vm::setOnDeviceSync },
                        onPremiumCloudCopy = remember(vm) { vm::setPremiumCloudCopy },
                        onPlateOptions = remember(vm) { vm::onPlateOptions },
                        onHealthGranularTest = remember(vm) { vm::onHealthGranularTest },
                        onHealthBuilding = remember(vm) { vm::onHealthBuilding },
                        onPremiumBecall = remember(vm) { vm::onPremiumBecall },
                        onExportWorkouts = remember(vm) { vm::onExportWorkouts },
                        onDeleteAccount = remember(vm) { vm::onDeleteAccount },
                        onOpenPlan = { nav.navigate(PlanRoute) },
                    ),
                )
            }
            composable<LanguageRoute> {
                // A separate SettingsViewModel from the Settings screen's, scoped to this entry.
                // The selection is read from AppLocales rather than from view model state.
                val vm: SettingsViewModel = hiltViewModel()
                LanguageScreen(
                    selected = AppLocales.current(),
                    onSelect = remember(vm) { vm::onLanguage },
                    onBack = remember(nav) { nav::popBackStack },
                )
            }
            composable<EditNameRoute> {
                val vm: NameViewModel = hiltViewModel()
                val name by vm.name.collectAsStateWithLifecycle()
                val error by vm.error.collectAsStateWithLifecycle()
                RegisterScreen(
                    title = stringResource(R.string.name_row),
                    subtitle = stringResource(R.string.edit_name_body),
                    ctaLabel = stringResource(R.string.save),
                    name = name,
                    error = error,
                    onNameChange = remember(vm) { vm::onNameChange },
                    onSubmit = { vm.submit { nav.popBackStack() } },
                    onBack = remember(nav) { nav::popBackStack },
                    false,
                )
            }
            composable<WeeklyTargetRoute> {
                val vm: WeeklyTargetViewModel = hiltViewModel()
                val state by vm.state.collectAsStateWithLifecycle()
                WeeklyTargetScreen(
                    state = state,
                    actions = WeeklyTargetActions(
                        onBack = remember(nav) { nav::popBackStack },
                        onSelect = remember(vm) { vm::select },
                        onCustomChange = remember(vm) { vm::onCustomChange },
                        onSubmit = { vm.submit { nav.popBackStack() } },
                    ),
                )
            }
        }

        // Null leaves out the bottom bar entirely, and NavHost's weight then fills the whole
        // column.
        tabBar?.let { BottomNav(selected = it) { t -> goTab(nav, t) } }
    }
}
