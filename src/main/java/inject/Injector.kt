/*
 * Copies graph members into MainActivity's fields in a single call. Lazy members are created by
 * their first read here. Each call builds a new consent controller bound to that activity, while
 * all other members are shared.
 */
package inject

import app.NewsApplication
import com.jaltevio.main.ui.main.MainActivity

/**
 * Fills the activities' @Inject fields from the app's graph.
 */
object Injector {
    fun inject(activity: MainActivity) = with(NewsApplication.graph) {
        activity.linkDispatcherDelegate = linkDispatcherDelegate
        activity.consentController = consentController(activity)
        activity.reachAppUpdateManager = reachAppUpdateManager
        activity.podcastMediaController = podcastMediaController
        activity.loginRepository = loginRepository
        activity.registrationAnalytics = registrationTracker
        // The activity's configRepository is the shared userProfile.
        activity.configRepository = userProfile
        activity.notificationRepository = notificationRepository
        activity.ioContext = ioContext
    }
}
