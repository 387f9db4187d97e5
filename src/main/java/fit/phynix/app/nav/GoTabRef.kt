/*
 * Adapts navController.goTab into a callback that takes the MainTab to switch to.
 */
package fit.phynix.app.nav

import androidx.navigation.NavHostController
import fit.phynix.app.ui.components.MainTab

class GoTabRef(private val navController: NavHostController) : (MainTab) -> Unit {
    override fun invoke(tab: MainTab) = navController.goTab(tab)
}
