package link

import android.content.Intent
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import app.R
import navigation.FlowNavigator
import navigation.NavFlow

/**
 * Opens the app's web links: .../article/<id> in the article screen and .../topic/<key> in the
 * topic screen. The activity is the main screen, with its nav host and flow navigator.
 */
class LinkDispatcherDelegate {
    fun dispatch(activity: FragmentActivity, intent: Intent) {
        val segments = intent.data?.pathSegments ?: return
        val key = segments.getOrNull(1) ?: return
        when (segments[0]) {
            "article" -> {
                val navHost = activity.supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment
                navHost.navController.navigate(R.id.articleDetailFragment, bundleOf("articleId" to key))
            }

            "topic" -> (activity as FlowNavigator).navigate(NavFlow.OpenTopic(id = key, title = ""))
        }
    }
}
