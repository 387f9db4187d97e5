/*
 * Decides what the whole app shows and wires every in-app screen to its view model and to
 * navigation. AppRoot reads a gate state and shows one of a blank loading box, the first-run
 * language picker, the authentication flow, the name registration screen or the main navigation
 * graph. MainNav holds one NavHostController for typed routes, with Train as the start destination
 * and a bottom tab bar shown only on the Train and Journal routes. Most actions pass a callback
 * into a view model method; the navigation inside that callback runs only when the view model
 * calls it, so each screen change follows the view model's work. The goTab extension at the end
 * switches tabs and keeps each tab's own back stack.
 */
package fit.phynix.app.nav

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import fit.phynix.app.BuildConfig
import fit.phynix.app.DevScreen
import fit.phynix.app.HealthResult
import fit.phynix.app.R
import fit.phynix.app.checkHealth
import fit.phynix.app.core.AppLocales
import fit.phynix.app.feature.auth.AuthStep
import fit.phynix.app.feature.auth.AuthViewModel
import fit.phynix.app.feature.auth.CodeScreen
import fit.phynix.app.feature.auth.RegisterScreen
import fit.phynix.app.feature.auth.SignInScreen
import fit.phynix.app.feature.auth.SwitchAccountSheet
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
import fit.phynix.app.feature.train.StartKind
import fit.phynix.app.feature.train.TrainActions
import fit.phynix.app.feature.train.TrainScreen
import fit.phynix.app.feature.train.TrainViewModel
import fit.phynix.app.feature.workout.ActiveActions
import fit.phynix.app.feature.workout.ActiveWorkoutScreen
import fit.phynix.app.feature.workout.ActiveWorkoutViewModel
import fit.phynix.app.feature.workout.EditRoute
import fit.phynix.app.feature.workout.FormActions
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
import fit.phynix.app.feature.workout.WorkoutFormScreen
import fit.phynix.app.feature.workout.WorkoutFormViewModel
import fit.phynix.app.ui.components.BottomNav
import fit.phynix.app.ui.components.MainTab
import fit.phynix.app.ui.theme.ParchmentBackground
import fit.phynix.app.ui.theme.PhynixTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Composition root. Shows the full-bleed Parchment layer, then routes on [AppGateViewModel.gate]. */
@Composable
fun AppRoot() {
    // Resolved outside any NavHost entry, so this gate model belongs to the enclosing
    // ViewModelStoreOwner and lives across every gate change below.
    val model: AppGateViewModel = hiltViewModel()
    // Collected with the lifecycle, so the gate stops updating while the screen is stopped, and
    // each new value recomposes the branch chosen below.
    val gate by model.gate.collectAsStateWithLifecycle()

    // The theme and the parchment layer wrap every gate branch, so each one draws over the same
    // background.
    PhynixTheme {
        ParchmentBackground {
            when (gate) {
                // Empty screen while the gate is still being resolved.
                Gate.Loading -> Box(Modifier.fillMaxSize())
                // Both callbacks are wrapped in remember so recompositions pass the same
                // instances; the locale callback has no key because AppLocales does not change,
                // while the continue callback is rebuilt only if the gate model instance changes.
                Gate.Language -> LanguageScreen(
                    selectedTag = AppLocales.current(),
                    onSelect = remember { SetLocaleRef(AppLocales) },
                    onContinue = remember(model) { LanguageContinueRef(model) },
                )
                // The current sign-in visit number is read here and handed down; AuthFlow restarts
                // its visit each time this number changes.
                Gate.SignIn -> AuthFlow(visit = model.signInVisit.collectAsStateWithLifecycle().value)
                Gate.Register -> {
                    // A NameViewModel obtained in this branch serves first-time registration; the
                    // same screen is reused later for editing the name from Settings.
                    val nameModel: NameViewModel = hiltViewModel()
                    val name by nameModel.name.collectAsStateWithLifecycle()
                    val error by nameModel.error.collectAsStateWithLifecycle()
                    // The submit callback passes an empty completion lambda, so this branch starts
                    // no navigation after a successful submit.
                    RegisterScreen(
                        title = stringResource(R.string.register_title),
                        body = stringResource(R.string.register_body),
                        buttonLabel = stringResource(R.string.register_cta),
                        name = name,
                        error = error,
                        onName = remember(nameModel) { OnNameRef(nameModel) },
                        onSubmit = remember(nameModel) { { nameModel.submit {} } },
                    )
                }
                Gate.Main -> MainNav()
            }
        }
    }
}

// The authentication flow: chooses between the sign-in step, the code step and the
// account-switch sheet according to the view model's state.
@Composable
private fun AuthFlow(visit: Int) {
    // One AuthViewModel serves the email step, the code step and the switch sheet, so moving
    // between them keeps the entered email and code in its state.
    val vm = hiltViewModel<AuthViewModel>()
    // Each new visit value starts a new visit in the view model.
    LaunchedEffect(visit) { vm.startVisit(visit) }
    // Every recomposition of this flow reads the latest auth state, including the step and any
    // pending switch block.
    val ui by vm.state.collectAsStateWithLifecycle()
    // Only the Email step shows the sign-in screen; every other step value falls through to the
    // code screen below.
    if (ui.step == AuthStep.Email) {
        SignInScreen(state = ui, onEmail = vm::onEmail, onSend = vm::sendCode)
    } else {
        // While the code is entered, the system BACK returns to the email step.
        BackHandler(enabled = true, onBack = vm::changeEmail)
        // Resend reuses sendCode, the same handler as the first send on the email step.
        CodeScreen(
            state = ui,
            onCode = vm::onCode,
            onVerify = vm::verify,
            onResend = vm::sendCode,
            onChangeEmail = vm::changeEmail,
        )
        // The account-switch sheet is shown over the code screen while the state holds a
        // switch block.
        ui.switchBlock?.let { block ->
            SwitchAccountSheet(
                block = block,
                onOriginal = vm::signInAsOriginal,
                onCancel = vm::cancelSwitch,
                onDelete = vm::confirmSwitch,
            )
        }
    }
}

/**
 * Hosts every screen reachable after sign-in in one navigation graph and shows the bottom tab bar
 * under it only while a tab root is on top.
 */
@Composable
private fun MainNav() {
    // One controller is remembered for the whole main graph; every route below and the tab bar
    // navigate through it.
    val nav = rememberNavController()
    // This state updates on each navigation, so the tab bar selection below is recomputed whenever
    // the top destination changes.
    val backStack by nav.currentBackStackEntryAsState()
    val current = backStack?.destination
    // Any destination other than the two tab roots, such as Settings or an active workout, gives
    // null and hides the bottom bar.
    val tabBar = when {
        current?.hasRoute<TrainRoute>() == true -> MainTab.Train
        current?.hasRoute<JournalRoute>() == true -> MainTab.Journal
        else -> null
    }

    // The NavHost takes weight 1f so it fills the space left above the bottom bar, and grows to
    // full height when the bar is hidden.
    Column(Modifier.fillMaxSize()) {
        NavHost(
            navController = nav,
            startDestination = TrainRoute,
            modifier = Modifier.weight(1f),
        ) {
            // Each hiltViewModel call inside a composable route is scoped to that back stack
            // entry, so the view model lives as long as the entry stays on the stack.
            composable<TrainRoute> {
                val trainVm: TrainViewModel = hiltViewModel()
                val state by trainVm.state.collectAsStateWithLifecycle()
                // Shared by resume and each start, each of which first updates the view model and
                // then opens the active workout.
                val openActive = { nav.navigate(ActiveRoute) }
                // Actions are rebuilt on each recomposition except those wrapped in remember,
                // which keep one instance per view model or controller.
                TrainScreen(
                    state = state,
                    actions = TrainActions(
                        onSettings = { nav.navigate(SettingsRoute) },
                        onTab = remember(nav) { GoTabRef(nav) },
                        onResume = { trainVm.hideRunningSheet(); openActive() },
                        onStrength = { startStrength(trainVm, openActive) },
                        onTimed = { startTimed(trainVm, openActive) },
                        onPast = { nav.navigate(PastRoute) },
                        onKeepAndCancel = remember(trainVm) { HideRunningSheetRef(trainVm) },
                        onDiscardAndStartNew = { discardAndStartTrain(trainVm, openActive) },
                    ),
                )
            }
            // Journal is the second tab root; opening an entry pushes a DetailRoute carrying the
            // entry's id.
            composable<JournalRoute> {
                val journalVm: JournalViewModel = hiltViewModel()
                val state by journalVm.state.collectAsStateWithLifecycle()
                // The re-sign-in, retry-delete and restore actions are remembered against the
                // journal view model, so they stay the same instance across recompositions.
                JournalScreen(
                    state = state,
                    actions = JournalActions(
                        onSettings = { nav.navigate(SettingsRoute) },
                        onOpen = { id -> nav.navigate(DetailRoute(id)) },
                        onDismissNote = remember(journalVm) { JournalDismissNoteRef(journalVm) },
                        onSyncNow = remember(journalVm) { JournalSyncNowRef(journalVm) },
                        onReSignIn = remember(journalVm) { ReSignInAction(journalVm) },
                        onRetryDelete = remember(journalVm) { RetryDeleteAction(journalVm) },
                        onRestore = remember(journalVm) { RestoreDeletedAction(journalVm) },
                        onProgress = { nav.navigate(ProgressRoute) },
                    ),
                )

                // Show the level-reached screen for each level-up and then mark it shown.
                val levelUp = journalVm.levelUp.collectAsStateWithLifecycle()
                // Keyed on the value, so the effect restarts on each new level-up and does nothing
                // on null.
                LaunchedEffect(levelUp.value) { levelUpNavigation(levelUp, nav, journalVm) }
            }
            // Progress is reached from Journal and pops back to it; Badges, Shield and Plan are
            // pushed above it.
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
            // The plan view model is passed to the screen positionally after the back action.
            composable<PlanRoute> {
                val vm: PlanViewModel = hiltViewModel()
                val state by vm.state.collectAsStateWithLifecycle()
                PlanScreen(
                    s = state,
                    onBack = { nav.popBackStack() },
                    vm,
                )
            }
            composable<ShieldRoute> {
                val vm: ShieldViewModel = hiltViewModel()
                val state by vm.state.collectAsStateWithLifecycle()
                ShieldScreen(
                    s = state,
                    onBack = { nav.popBackStack() },
                    vm,
                )
            }
            // Badges obtains its own ProgressViewModel scoped to the Badges entry, a separate
            // instance from the one on the Progress entry below it.
            composable<BadgesRoute> {
                val vm: ProgressViewModel = hiltViewModel()
                val state by vm.state.collectAsStateWithLifecycle()
                BadgesScreen(state = state, onBack = { nav.popBackStack() })
            }
            // toRoute decodes the from and to levels stored in this entry's typed route.
            composable<LevelReachedRoute> { entry ->
                val args = entry.toRoute<LevelReachedRoute>()
                LevelReachedScreen(from = args.from, to = args.to, onBack = { nav.popBackStack() })
            }
            // The gone flag is collected and its effect registered before the null check below, so
            // leaving on a gone session still works while the workout state is null.
            composable<ActiveRoute> {
                val vm: ActiveWorkoutViewModel = hiltViewModel()
                val activeState = vm.state.collectAsStateWithLifecycle()
                val goneFlag = vm.gone.collectAsStateWithLifecycle().value
                // Leave the workout screen once the session is reported gone.
                LaunchedEffect(goneFlag) {
                    if (goneFlag) {
                        // Pops everything up to and including the existing Train entry, then
                        // pushes a fresh Train, so the stack ends as a single Train entry with the
                        // workout screen removed.
                        nav.navigate(TrainRoute) { popUpTo<TrainRoute> { inclusive = true } }
                    }
                }
                // While the state is null nothing is drawn for this entry and the composable
                // returns early.
                val state = activeState.value ?: return@composable
                ActiveWorkoutScreen(
                    state = state,
                    catalog = vm.catalog,
                    actions = remember(vm, nav) {
                        ActiveActions(
                            onMinimize = PopBackStackRef(nav),
                            onPauseResume = PauseResumeAction(vm),
                            onFinish = { finishWorkout(vm, nav) },
                            onDiscardAsk = { vm.setOverlay(Overlay.Discard) },
                            onDiscard = { discardWorkout(vm, nav) },
                            onOverlay = SetOverlayAction(vm),
                            onNotes = NotesAction(vm),
                            onStartRest = StartRestAction(vm),
                            onRestPlus = RestPlusAction(vm),
                            onRestSkip = RestSkipAction(vm),
                            onPick = PickAction(vm),
                            onCustom = CustomAction(vm),
                            onSet = SetChangeAction(vm),
                            onToggle = ToggleAction(vm),
                            onAddSet = AddSetAction(vm),
                            onRemoveExercise = RemoveExerciseAction(vm),
                            onActivity = ActivityAction(vm),
                        )
                    },
                )
            }
            // Review is opened by finishing an active workout; saving it moves on to the saved
            // screen.
            composable<ReviewRoute> {
                val vm: ReviewViewModel = hiltViewModel()
                val state by vm.state.collectAsStateWithLifecycle()
                // Only the save action is rebuilt on recomposition; the other callbacks are
                // remembered against the view model or the controller.
                ReviewScreen(
                    s = state,
                    onTitle = remember(vm) { ReviewTitleAction(vm) },
                    onNotes = remember(vm) { ReviewNotesAction(vm) },
                    onStart = remember(vm) { ReviewStartAction(vm) },
                    onEnd = remember(vm) { ReviewEndRef(vm) },
                    onSave = { saveReview(vm, nav) },
                    onBack = remember(nav) { ReviewPopBackStackRef(nav) },
                )
            }
            // The workout id from this route is reused so the receipt button opens the receipt of
            // the workout just saved.
            composable<SavedRoute> { entry ->
                val args = entry.toRoute<SavedRoute>()
                val vm: SavedViewModel = hiltViewModel()
                val state by vm.state.collectAsStateWithLifecycle()
                SavedScreen(
                    s = state,
                    onDone = remember(nav) { SavedPopBackStackRef(nav) },
                    onJournal = { nav.goTab(MainTab.Journal) },
                    onReceipt = { nav.navigate(ReceiptRoute(args.workoutId)) },
                )
            }
            // Receipt is pushed from both the saved screen and the detail screen and pops back to
            // whichever opened it.
            composable<ReceiptRoute> {
                val vm: ReceiptViewModel = hiltViewModel()
                val state by vm.state.collectAsStateWithLifecycle()
                ReceiptScreen(state = state, onBack = { nav.popBackStack() })
            }
            // New past workouts and edits share one form; the flag only changes where a successful
            // save navigates to.
            composable<PastRoute> { FormRoute(nav, isEdit = false) }
            composable<EditRoute> { FormRoute(nav, isEdit = true) }
            // The detail screen's route carries the workout id used by its edit and receipt
            // buttons.
            composable<DetailRoute> { entry ->
                val args = entry.toRoute<DetailRoute>()
                val vm: DetailViewModel = hiltViewModel()
                val state by vm.state.collectAsStateWithLifecycle()
                DetailScreen(
                    s = state,
                    onBack = { nav.popBackStack() },
                    onEdit = { nav.navigate(EditRoute(args.workoutId)) },
                    onDelete = { rev, localVersion -> deleteDetail(vm, nav, rev, localVersion) },
                    onDismissNote = remember(vm) { DetailDismissNoteRef(vm) },
                    onReceipt = { nav.navigate(ReceiptRoute(args.workoutId)) },
                )
            }
            // Settings actions are mostly remembered view model callbacks; only the four
            // navigation actions push new routes.
            composable<SettingsRoute> {
                val vm: SettingsViewModel = hiltViewModel()
                val state by vm.state.collectAsStateWithLifecycle()
                // Until the settings state is non-null the entry draws nothing.
                val settingsState = state ?: return@composable
                SettingsScreen(
                    state = settingsState,
                    actions = remember(vm, nav) {
                        SettingsActions(
                            onBack = SettingsPopBackStackRef(nav),
                            onName = { nav.navigate(EditNameRoute) },
                            onLanguage = { nav.navigate(LanguageRoute) },
                            onTarget = { nav.navigate(WeeklyTargetRoute) },
                            onRestAlert = SettingsRestAlertRef(vm),
                            onUnit = SettingsSetUnitRef(vm),
                            onSyncNow = SettingsSyncNowRef(vm),
                            onSignOut = SettingsRequestSignOutRef(vm),
                            onCancelSignOut = SettingsCancelSignOutRef(vm),
                            onSyncThenSignOut = SettingsSyncThenSignOutRef(vm),
                            onDeleteAndSignOut = SettingsDeleteAndSignOutRef(vm),
                            onReSignIn = SettingsReSignInRef(vm),
                            onDismissRejected = SettingsDismissRejectedRef(vm),
                            onCancelRevoke = SettingsCancelRevokeFailedRef(vm),
                            onSignOutLocalOnly = SettingsSignOutLocalOnlyRef(vm),
                            onCalendar = { nav.navigate(PlanRoute) },
                            onDev = { nav.navigate(DevRoute) },
                        )
                    },
                )
            }
            // The developer screen receives the build type and API origin from the generated
            // BuildConfig.
            composable<DevRoute> {
                // The probe runs off the main thread; its result lives as long as this entry.
                var health by remember { mutableStateOf(HealthResult.Idle) }
                val scope = rememberCoroutineScope()
                // The health callback first sets Checking so the screen shows progress at once,
                // then assigns the result after the probe returns.
                DevScreen(BuildConfig.BUILD_TYPE, BuildConfig.API_ORIGIN, health) {
                    health = HealthResult.Checking
                    // withContext moves the probe to the IO dispatcher and returns its result to
                    // the composition's scope; leaving the entry cancels that scope and a pending
                    // check with it.
                    scope.launch { health = withContext(Dispatchers.IO) { checkHealth(BuildConfig.API_ORIGIN) } }
                }
            }
            // This language picker gets its own SettingsViewModel scoped to this entry, separate
            // from the one on the Settings entry.
            composable<LanguageRoute> {
                val vm: SettingsViewModel = hiltViewModel()
                LanguageScreen(
                    selectedTag = AppLocales.current(),
                    onSelect = remember(vm) { SettingsSetLanguageRef(vm) },
                    onBack = remember(nav) { PopBackStackRef(nav) },
                )
            }
            // Editing the name reuses the registration screen with different texts, plus a back
            // action and a trailing positional flag.
            composable<EditNameRoute> {
                val vm: NameViewModel = hiltViewModel()
                val name by vm.name.collectAsStateWithLifecycle()
                val error by vm.error.collectAsStateWithLifecycle()
                RegisterScreen(
                    title = stringResource(R.string.name_row),
                    body = stringResource(R.string.edit_name_body),
                    buttonLabel = stringResource(R.string.save),
                    name = name,
                    error = error,
                    onName = remember(vm) { EditNameOnNameRef(vm) },
                    onSubmit = { submitName(vm, nav) },
                    onBack = remember(nav) { PopBackStackRef(nav) },
                    false,
                )
            }
            // The weekly target screen pops back only after the view model calls the save
            // callback.
            composable<WeeklyTargetRoute> {
                val vm: WeeklyTargetViewModel = hiltViewModel()
                val state by vm.state.collectAsStateWithLifecycle()
                WeeklyTargetScreen(
                    state = state,
                    actions = WeeklyTargetActions(
                        onBack = remember(nav) { PopBackStackRef(nav) },
                        onTarget = remember(vm) { WeeklyTargetSetTargetRef(vm) },
                        onChoice = remember(vm) { WeeklyTargetSetChoiceRef(vm) },
                        onSave = { saveWeeklyTarget(vm, nav) },
                    ),
                )
            }
        }

        // The bottom bar appears only when tabBar is non-null, and both tabs switch through goTab
        // so each keeps its own back stack.
        tabBar?.let { BottomNav(selected = it, onSelect = remember(nav) { GoTabRef(nav) }) }
    }
}

/**
 * Builds the workout form for both new past workouts and edits; after a save or delete the flag
 * and the returned id choose where to go.
 */
@Composable
private fun FormRoute(controller: NavHostController, isEdit: Boolean) {
    // The form view model is scoped to whichever entry, PastRoute or EditRoute, hosts this form.
    val model = hiltViewModel<WorkoutFormViewModel>()
    WorkoutFormScreen(
        state = model.state.collectAsStateWithLifecycle().value,
        catalog = model.catalog,
        actions = FormActions(
            onBack = { controller.popBackStack() },
            onSave = {
                model.save { id ->
                    when {
                        // A new workout lands on the saved screen, with the stack trimmed back to Train.
                        !isEdit -> controller.navigate(SavedRoute(id)) { popUpTo(TrainRoute) }
                        // Reached only in edit mode; for example, editing workout 7 that saves
                        // back as id 7 just pops the form to the Detail(7) entry below it, while a
                        // new id such as 9 takes the next branch, which removes Detail(7) and the
                        // form and pushes Detail(9).
                        id == model.editId -> controller.popBackStack()
                        // A different id after editing replaces the old detail entry.
                        else -> controller.navigate(DetailRoute(id)) { popUpTo(DetailRoute::class) { inclusive = true } }
                    }
                }
            },
            onKind = model::kind, onActivity = model::activity, onTitle = model::title, onNotes = model::notes,
            onDate = model::date, onStart = model::start, onEnd = model::end,
            onPicker = model::picker, onPick = model::pick, onCustom = model::custom,
            onSet = model::setChange, onAddSet = model::addSet, onRemoveSet = model::removeSet,
            onRemoveExercise = model::removeExercise,
            onAskDelete = model::askDelete,
            onDelete = { model.delete { controller.popBackStack(DetailRoute::class, inclusive = true) } },
        ),
    )
}

/** Start a strength session; the VM may ask for confirmation first. */
private fun startStrength(trainVm: TrainViewModel, navigateToWorkout: () -> Unit) =
    trainVm.startOrAsk(StartKind.Strength) { navigateToWorkout() }

/** Start a timed session; the VM may ask for confirmation first. */
private fun startTimed(trainVm: TrainViewModel, navigateToWorkout: () -> Unit) =
    trainVm.startOrAsk(StartKind.Timed) { navigateToWorkout() }

/** Discard the current workout and start the new one. */
private fun discardAndStartTrain(trainVm: TrainViewModel, navigateToStart: () -> Unit) =
    trainVm.discardAndStart { navigateToStart() }

/** Finish the active workout, then open the review screen. */
private fun finishWorkout(
    workoutVm: ActiveWorkoutViewModel,
    nav: NavHostController,
) = workoutVm.finish { nav.navigate(ReviewRoute) }

/** Discard the active workout, then go back. */
private fun discardWorkout(
    workoutVm: ActiveWorkoutViewModel,
    nav: NavHostController,
) = workoutVm.discard { nav.popBackStack() }

/**
 * Save the reviewed workout, then open the saved screen, popping back to Train so Back
 * doesn’t return to the review.
 */
private fun saveReview(
    reviewVm: ReviewViewModel,
    nav: NavHostController,
) = reviewVm.save { id ->
    nav.navigate(SavedRoute(id)) { popUpTo(TrainRoute) }
}

/** Delete the entry shown on the detail screen, then go back. */
private fun deleteDetail(
    detailVm: DetailViewModel,
    nav: NavHostController,
    seenRev: Int,
    seenLocalVersion: Int,
) = detailVm.delete(seenRev, seenLocalVersion) { nav.popBackStack() }

/** Submit the entered name, then go back. */
private fun submitName(
    nameVm: NameViewModel,
    nav: NavHostController,
) = nameVm.submit { nav.popBackStack() }

/** Save the weekly target, then go back. */
private fun saveWeeklyTarget(
    targetVm: WeeklyTargetViewModel,
    nav: NavHostController,
) = targetVm.save { nav.popBackStack() }

/** Switches between the two root tabs (Train ↔ Journal), restoring each tab’s own back stack. */
internal fun NavHostController.goTab(
    tab: MainTab,
) = navigate(
    if (tab == MainTab.Train) TrainRoute else JournalRoute,
) {
    // Popping to Train without inclusive keeps Train as the root and saves the popped entries; for
    // example, with Train, Journal and Detail on the stack, choosing Train saves Journal and
    // Detail, and choosing Journal later restores both.
    popUpTo(TrainRoute) { saveState = true }
    // Single-top stops a second copy of the tab from being pushed when that tab is already on top
    // after the pop.
    launchSingleTop = true
    // Restores the back stack saved the last time the chosen tab was popped away, or simply pushes
    // the tab if none was saved.
    restoreState = true
}
