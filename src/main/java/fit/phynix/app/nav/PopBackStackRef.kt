/*
 * Pops the back stack through a no-argument callback. The block body drops popBackStack's Boolean
 * result.
 */
package fit.phynix.app.nav

import androidx.navigation.NavHostController

class PopBackStackRef(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
