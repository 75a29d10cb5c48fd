package app.consent.ui

import android.app.Activity
import android.content.Context
import app.consent.ConsentManager
import consent.ConsentController
import consent.ConsentRepository

object ConsentViewFactory {
    /**
     * Creates and returns a configured instance of ConsentController using ConsentManager.
     * The context must be an Activity that also implements ConsentController.ConsentView.
     */
    fun createConsentView(context: Context, consentRepository: ConsentRepository): ConsentController {
        // Either cast throws ClassCastException if the context lacks a requirement. Otherwise the
        // same object serves as both the Activity and the view.
        return ConsentManager(
            context = context as Activity,
            consentView = context as ConsentController.ConsentView,
            consentRepository = consentRepository
        )
    }
}
