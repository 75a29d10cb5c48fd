package consent

import android.app.Activity

/**
 * Runs the consent flow for a view and applies the consent given earlier once the view is
 * attached.
 */
interface ConsentController {
    /** Asks for tracking consent (unless answered before) and records the answer. */
    fun startConsentFlow()

    /** Records the answer given earlier, if any; needs no network. */
    fun afterAttach()

    interface ConsentView {
        fun showPrivacyProgress()
        fun hidePrivacyProgress()
        fun getActivity(): Activity
    }
}
