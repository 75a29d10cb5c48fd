package app.consent

import android.app.Activity
import consent.ConsentController
import consent.ConsentRepository
import consentform.ConsentForm

/**
 * Shows the consent form over the activity, with the view's privacy progress shown until it is
 * answered, and records the answer in the consent repository.
 */
class ConsentManager(
    private val context: Activity,
    private val consentView: ConsentController.ConsentView,
    private val consentRepository: ConsentRepository
) : ConsentController {

    override fun startConsentFlow() {
        consentView.showPrivacyProgress()
        ConsentForm.show(context) { given ->
            consentRepository.setConsent(given)
            consentView.hidePrivacyProgress()
        }
    }

    override fun afterAttach() {
        ConsentForm.answer(context)?.let { consentRepository.setConsent(it) }
    }
}
