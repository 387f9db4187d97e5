/*
 * Pops the back stack through a no-argument callback. The block body discards popBackStack's
 * Boolean result.
 */
package fit.phynix.app.nav

import androidx.navigation.NavHostController

class SettingsPopBackStackRef(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
