package fit.phynix.app.nav

import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import fit.phynix.app.feature.journal.DetailViewModel
import fit.phynix.app.feature.settings.NameViewModel
import fit.phynix.app.feature.settings.WeeklyTargetViewModel
import fit.phynix.app.feature.train.StartKind
import fit.phynix.app.feature.train.TrainViewModel
import fit.phynix.app.feature.workout.ActiveWorkoutViewModel
import fit.phynix.app.feature.workout.ReviewViewModel
import fit.phynix.app.feature.workout.SavedRoute
import fit.phynix.app.ui.components.MainTab

// This file holds part of the app's navigation root: small helpers that start,
// finish, save and delete items from the main screens, and the tab switch logic.
// It uses the route objects TrainRoute, JournalRoute and ReviewRoute declared elsewhere
// in this package, and the view models it is given as parameters.

/** Start a strength session; the VM may ask for confirmation first. */
private fun startStrength(trainVm: TrainViewModel, navigateToWorkout: () -> Unit) =
    trainVm.startOrAsk(StartKind.Strength) { navigateToWorkout() }

/** Start a timed session; the VM may ask for confirmation first. */
private fun startTimed(trainVm: TrainViewModel, navigateToCircuit: () -> Unit) =
    trainVm.startOrAsk(StartKind.Timed) { navigateToCircuit() }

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
    sessionId: Int,
    delaySec: Int,
) = detailVm.delete(sessionId, delaySec) { nav.popBackStack() }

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
private fun goTab(
    nav: NavHostController,
    tab: MainTab,
) = nav.navigate(
    if (tab == MainTab.Train) TrainRoute else JournalRoute,
) {
    // Pops everything above Train, which is not itself popped, so the stack never holds more than
    // Train plus one tab, and Back from Journal lands on Train. saveState keeps the popped screens
    // so the tab can be rebuilt later.
    popUpTo(TrainRoute) { saveState = true }
    // Selecting the tab already on top reuses that entry instead of pushing a second copy of the
    // same route.
    launchSingleTop = true
    // Brings back the stack that saveState stored for the target route, so a tab reopens on the
    // screen it was left on rather than at its root.
    restoreState = true
}
