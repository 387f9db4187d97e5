package fit.phynix.app.nav

import androidx.navigation.NavHostController

class PopBackStackRef3(private val navController: NavHostController) : () -> Unit {
    /**
     * An expression body would return Boolean and break the () -> Unit override.
     */
    override fun invoke() {
        navController.popBackStack()
    }
}
