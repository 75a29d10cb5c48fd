package dialogs

import android.app.Activity
import app.NewsApplication

object DialogHelper {
    /**
     * Runs the consent flow over the activity, which is also the flow's view.
     */
    fun startConsentFlow(activity: Activity) {
        NewsApplication.graph.consentController(activity).startConsentFlow()
    }

    fun ratingDialogBuilder(activity: Activity) = RatingDialogBuilder(activity)
}
