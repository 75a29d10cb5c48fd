/*
 * Passes the given directions straight to the given nav controller's navigate.
 */
package navigation

import androidx.navigation.NavController
import androidx.navigation.NavDirections

object NavigationHelper {
    fun navigate(navController: NavController, directions: NavDirections) {
        navController.navigate(directions)
    }
}
