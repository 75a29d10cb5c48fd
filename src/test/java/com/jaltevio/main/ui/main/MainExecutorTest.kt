/*
 * Checks the start-up work the main screen sets off, through what launchMain leaves in the shared
 * graph and on screen. The first test seeds stores that start-up clears or completes. The second
 * shows how an earlier consent answer and being offline shape a signed-in launch. The third shows
 * which analytics events intents and tab changes produce with and without consent.
 */
package com.jaltevio.main.ui.main

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import app.R
import com.jaltevio.domain.model.ArticleUi
import kotlinx.coroutines.runBlocking
import loading.LoadingState
import login.SignInLoginRepository
import model.PreferenceType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import testing.idle
import testing.waitUntil
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MainExecutorTest {

    @Test
    fun bootstrapReachesEachCollaboratorAndEndsInTheBootstrapSideEffect() {
        val app = RuntimeEnvironment.getApplication()
        // Seeds legacy settings, a stored article JSON, an in-feed placement setting and
        // selection, and a started migration sync, so the launch has work to do for each.
        app.getSharedPreferences("legacy_settings", Context.MODE_PRIVATE).edit().putString("font", "large").apply()
        runBlocking { graph.articleJsonStore.saveArticles(listOf(ArticleUi(id = "a-1", title = "Old"))) }
        graph.inFeedPlacementRepository.addSetting(PreferenceType.Topic(1, "Climate"))
        graph.inFeedPlacementRepository.selectType(PreferenceType.SortOrder.POPULAR)
        graph.migrationRepository.startSync()

        val activity = launchMain().get()
        // Start-up runs asynchronously. The wait holds until the soft nag state is loaded,
        // migration is ready and the saved JSON for a-1 is gone.
        waitUntil {
            graph.softNagRepository.state == LoadingState.LOADED && graph.migrationRepository.isReady &&
                runBlocking { graph.articleJsonStore.getArticleJson("a-1") } == null
        }
        // "app launched" is the first event tracked.
        assertEquals("app launched", trackedEvents().first())
        assertFalse(graph.inFeedPlacementRepository.isDirty)
        assertFalse(graph.inFeedPlacementRepository.isFollowing)
        assertFalse(graph.inFeedPlacementRepository.isSelected)
        assertFalse(graph.migrationRepository.isSyncing)
        assertTrue(graph.socialProvidersRepository.isPrepared)
        assertTrue(graph.ozoneSdkManager.isInitialized)
        // SideEffect.Bootstrap carried the network state: online, so the consent flow started.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.pbMainMyPrivacy).visibility)
    }

    @Test
    fun aSignedInReaderStartsOfflineAndOnlyTheEarlierConsentApplies() {
        launchMain()
        // The first launch shows an alert dialog, and its positive button gives the earlier
        // answer. Consent is then set to false and the active network removed, so the next launch
        // runs offline.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        graph.consentRepository.setConsent(false)
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(null)

        (graph.loginRepository as SignInLoginRepository).signIn("user-7")
        val activity = launchMain().get()
        // Offline, the consent progress stays gone, and consent ends up true although it was set
        // to false before this launch.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.pbMainMyPrivacy).visibility)
        assertTrue(graph.consentRepository.consent.value)
    }

    @Test
    fun intentsTrackTheirEventsAndTabsOnlyWithConsent() {
        val controller = launchMain()
        val activity = controller.get()
        activity.onUserInteraction()
        // A user interaction tracks main screen opened, and a .home_feed intent tracks the
        // shortcut event during newIntent.
        assertEquals("main screen opened", trackedEvents().last())
        controller.newIntent(Intent().putExtra(".home_feed", true))
        assertEquals("shortcut home feed opened", trackedEvents().last())

        activity.bottomNav.selectedItemId = R.id.myNewsFlow
        idle()
        // Without consent, the My News tab is not tracked. Once consent is given, selecting
        // podcasts is tracked at once, without idle.
        assertFalse(trackedEvents().contains("my news tab opened"))
        graph.consentRepository.setConsent(true)
        idle()
        activity.bottomNav.selectedItemId = R.id.podcastFlow
        assertEquals("podcasts tab opened", trackedEvents().last())
    }
}
