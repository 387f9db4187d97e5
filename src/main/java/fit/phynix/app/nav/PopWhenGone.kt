package fit.phynix.app.nav

import androidx.compose.runtime.State
import androidx.navigation.NavHostController

/** Pops the current screen off the back stack once [gone] is true. */
fun popWhenGone(
    nav: NavHostController,
    gone: State<Boolean>,
) {
    // Reads the state once per call; when false, the back stack is left unchanged.
    if (gone.value) nav.popBackStack()
}
