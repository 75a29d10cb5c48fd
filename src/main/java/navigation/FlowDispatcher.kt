/*
 * Turns each NavFlow into a navigate call on the nav controller it was given, packing the flow's
 * fields into an argument bundle under fixed keys. setNavController must be called before
 * dispatch, because the controller is a lateinit field and reading it while unset throws.
 */
package navigation

import androidx.core.os.bundleOf
import androidx.navigation.NavController
import app.R

/**
 * Opens each flow's destination in the nav host.
 */
class FlowDispatcher {
    private lateinit var navController: NavController

    fun setNavController(navController: NavController) {
        this.navController = navController
    }

    fun dispatch(flow: NavFlow) {
        // A media flow opens the video player destination when isVideo is true, and the podcast
        // player otherwise.
        when (flow) {
            is NavFlow.OpenTopic -> navController.navigate(
                R.id.topicFragment,
                bundleOf("topicKey" to flow.id, "title" to flow.title)
            )

            is NavFlow.MediaPlayer -> navController.navigate(
                if (flow.isVideo) R.id.jwPlayerFragment else R.id.podcastPlayerFragment,
                bundleOf(
                    "isMiniPlayerVisible" to flow.isMiniPlayerVisible,
                    "mediaDescription" to flow.mediaDescription,
                    "mediaId" to flow.mediaId,
                    "position" to flow.position,
                    "title" to flow.title,
                    "autoPlay" to flow.autoPlay,
                )
            )
        }
    }
}
