/*
 * ConsentActivity is a real Activity that also implements ConsentController.ConsentView and
 * records every show or hide of the privacy progress. The first test takes a controller from the
 * graph for that activity and starts the consent flow. It accepts the dialog, idles the main
 * looper and checks consent and tracking. It then shows that afterAttach re-applies the answer
 * once consent is reset to false. The second test shows that createConsentView casts its context,
 * throwing ClassCastException for the application and for a plain Activity.
 */
package app.consent

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import app.NewsApplication
import app.consent.ui.ConsentViewFactory
import consent.ConsentController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Activity that is its own ConsentView, so the factory's cast to ConsentView succeeds for it.
 */
class ConsentActivity : Activity(), ConsentController.ConsentView {
    val progress = mutableListOf<String>()
    override fun showPrivacyProgress() { progress += "show" }
    override fun hidePrivacyProgress() { progress += "hide" }
    /**
     * Returns itself, so the controller's dialogs use this activity.
     */
    override fun getActivity(): Activity = this
}

@RunWith(RobolectricTestRunner::class)
class ConsentViewFactoryTest {
    @Test
    fun controllerRunsTheConsentFlowOnItsActivityAndRecordsTheAnswer() {
        RuntimeEnvironment.getApplication()
        val graph = NewsApplication.graph
        val activity = Robolectric.buildActivity(ConsentActivity::class.java).setup().get()
        val controller = graph.consentController(activity)
        // Before any answer has been given, attaching leaves consent false.
        controller.afterAttach()
        assertFalse(graph.consentRepository.consent.value)

        controller.startConsentFlow()
        assertEquals(listOf("show"), activity.progress)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work the click queued on the main looper; only after that are hide, consent and
        // tracking recorded.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("show", "hide"), activity.progress)
        assertTrue(graph.consentRepository.consent.value)
        assertTrue(graph.trackingInitializer.trackingEnabled.get())

        // A later launch starts without consent; afterAttach applies the answer given before.
        graph.consentRepository.setConsent(false)
        controller.afterAttach()
        assertTrue(graph.consentRepository.consent.value)
    }

    @Test
    fun contextThatIsNoActivityOrNoViewIsRejected() {
        val app = RuntimeEnvironment.getApplication()
        val repository = NewsApplication.graph.consentRepository
        // The application is no Activity, so the cast fails.
        assertThrows(ClassCastException::class.java) { ConsentViewFactory.createConsentView(app, repository) }
        // A plain Activity, not set up, that does not implement ConsentView.
        val plain = Robolectric.buildActivity(Activity::class.java).get()
        assertThrows(ClassCastException::class.java) { ConsentViewFactory.createConsentView(plain, repository) }
    }
}
