package fit.phynix.app.nav

import androidx.compose.runtime.State
import androidx.navigation.NavHostController

import fit.phynix.app.feature.journal.JournalViewModel
import fit.phynix.app.feature.journal.LevelUp

/** Opens the level-reached screen for a pending level-up and marks it as shown. */
fun levelUpNavigation(
    levelUp: State<LevelUp?>,
    nav: NavHostController,
    vm: JournalViewModel,
) {
    // A null value means no level-up is pending: nothing navigates and nothing is marked shown.
    val up = levelUp.value ?: return
    nav.navigate(LevelReachedRoute(up.from, up.to))
    // Runs after navigate and passes the reached level, up.to.
    vm.levelShown(up.to)
}
