/*
 * Pops the back stack through a () -> Unit callback. The block body discards popBackStack's
 * Boolean result.
 */
package fit.phynix.app.nav

import androidx.navigation.NavHostController

class SavedPopBackStackRef(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
