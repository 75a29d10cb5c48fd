/*
 * Launches the main activity under Robolectric with different intents. It checks where the
 * navigation controller and bottom bar end up, which analytics events are tracked, and how
 * players, snackbars and dialogs are shown. Each test starts from launchMain and drives the result
 * through the returned controller, the bottom navigation selection or direct calls on the
 * activity. idle and waitUntil let queued main-thread work run before asserting. Login, consent
 * and published content are set on the shared graph before launch, because the launch outcome
 * depends on them.
 */
package com.jaltevio.main.ui.main

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.article.content.ArticleContentAdapter
import com.jaltevio.texttospeech.ui.TextToSpeechPlayerFragment
import events.ActivityResultHandler
import events.AppEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import login.SignInLoginRepository
import media.MediaIntents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import testing.idle
import testing.waitUntil
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import update.ReachAppUpdateManager

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startOpensTheTabTheLaunchAsksForWithTheConfiguredItems() {
        // Without extras, the home feed tab is both selected and the current destination, and all
        // five configured tabs are visible.
        val home = launchMain().get()
        assertEquals(R.id.homeFeedFlow, home.bottomNav.selectedItemId)
        assertEquals(R.id.homeFeedFlow, home.navController.currentDestination?.id)
        val items = (0 until home.bottomNav.menu.size()).map { home.bottomNav.menu.getItem(it) }
        assertEquals(listOf(R.id.homeFeedFlow, R.id.myNewsFlow, R.id.podcastFlow, R.id.puzzlesFlow, R.id.premiumFlow), items.map { it.itemId })
        assertTrue(items.all { it.isVisible })

        // The .my_news extra selects My News on launch and tracks the same event name as the home
        // feed shortcut.
        val myNews = launchMain(Intent().putExtra(".my_news", true)).get()
        assertEquals(R.id.myNewsFlow, myNews.bottomNav.selectedItemId)
        assertEquals(R.id.myNewsFlow, myNews.navController.currentDestination?.id)
        assertNotNull(myNews.findViewById<View>(R.id.frMainNavHost).findText("My News"))
        assertTrue("shortcut home feed opened" in trackedEvents())
    }

    @Test
    fun selectingATabNavigatesToItAndATabOutsideTheGraphIsRefused() {
        // Tab events are only tracked with consent, so consent is granted first.
        graph.consentRepository.setConsent(true)
        val activity = launchMain().get()
        activity.bottomNav.selectedItemId = R.id.puzzlesFlow
        idle()
        assertEquals(R.id.puzzlesFlow, activity.navController.currentDestination?.id)
        assertEquals("puzzles tab opened", trackedEvents().last())

        // Removing one item keeps the menu within the five items a bottom navigation view accepts.
        // The added item's id is outside the nav graph.
        activity.bottomNav.menu.removeItem(R.id.premiumFlow)
        val outside = activity.bottomNav.menu.add(Menu.NONE, View.generateViewId(), Menu.NONE, "Outside")
        activity.bottomNav.selectedItemId = outside.itemId
        idle()
        // Selecting it is refused: the selection returns to puzzles, the destination is unchanged
        // and no new tab event is tracked.
        assertEquals(R.id.puzzlesFlow, activity.bottomNav.selectedItemId)
        assertEquals(R.id.puzzlesFlow, activity.navController.currentDestination?.id)
        assertEquals("puzzles tab opened", trackedEvents().last())
    }

    @Test
    fun linksOpenTheArticleAndTopicScreensAndATopicExtraTheTopic() {
        // The last path segment of a topic link becomes the topicKey argument, here climate.
        val linked = launchMain(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.dailynews.example.com/topic/climate"))).get()
        assertEquals(R.id.topicFragment, linked.navController.currentDestination?.id)
        assertEquals("climate", linked.navController.currentBackStackEntry?.arguments?.getString("topicKey"))

        // A topicKey extra opens the topic screen titled by activityTitle, and the extra is
        // removed from the intent afterwards.
        val topic = launchMain(Intent().putExtra("topicKey", "sport").putExtra("activityTitle", "Sport")).get()
        val entry = topic.navController.currentBackStackEntry
        assertEquals(R.id.topicFragment, entry?.destination?.id)
        assertEquals("Sport", entry?.arguments?.getString("title"))
        assertNull(topic.intent.getStringExtra("topicKey"))

        // The article carries one tag and content items beyond paragraphs. The wait below covers
        // the view types those items add.
        graph.contentApi.publish("a1", """{"id": "a1", "title": "T", "tags": [{"id": 7, "name": "Politics"}], "content": [{"type": "paragraph", "text": "One"},
            {"type": "web", "url": "https://dailynews.example.com/poll"}, {"type": "commentCount", "count": 3}, {"type": "imageCredit", "credit": "AP"}]}""")
        val article = launchMain(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.dailynews.example.com/article/a1"))).get()
        assertEquals(R.id.articleDetailFragment, article.navController.currentDestination?.id)
        val adapter = article.findViewById<RecyclerView>(R.id.rvArticleContent).adapter as ArticleContentAdapter
        fun types() = (0 until adapter.itemCount).map { adapter.getItemViewType(it) }
        waitUntil { types().containsAll(listOf(12, 13, 14, 22)) }
        assertEquals("T", article.title)
        (graph.loginRepository as SignInLoginRepository).signIn("reader@example.com", verified = true)
        // A fresh holder of type 22 is created and bound to that type's position, and its first
        // child is clicked. For a verified reader this selects tag 7 and opens the topic screen.
        val tags = adapter.onCreateViewHolder(FrameLayout(article), 22).also { adapter.onBindViewHolder(it, types().indexOf(22)) }
        (tags.itemView as ViewGroup).getChildAt(0).performClick()
        waitUntil { article.navController.currentDestination?.id == R.id.topicFragment }
        assertEquals(listOf("7"), graph.tagRepository.selectedTags.map { it.tagId })
    }

    @Test
    fun newIntentsOpenTheMediaPlayerOnceAndSelectTheStartTab() {
        val controller = launchMain()
        val activity = controller.get()
        // The first open-player intent goes to the podcast player. After the second, the home feed
        // is still directly beneath it, so the player is not stacked twice.
        controller.newIntent(Intent(MediaIntents.ACTION_OPEN_MEDIA_PLAYER))
        idle()
        assertEquals(R.id.podcastPlayerFragment, activity.navController.currentDestination?.id)
        controller.newIntent(Intent(MediaIntents.ACTION_OPEN_MEDIA_PLAYER))
        idle()
        assertEquals(R.id.homeFeedFlow, activity.navController.previousBackStackEntry?.destination?.id)

        controller.newIntent(Intent().putExtra(".my_news", true))
        idle()
        assertEquals(R.id.myNewsFlow, activity.navController.currentDestination?.id)
        assertEquals("shortcut home feed opened", trackedEvents().last())
        // No idle is needed here, because the edit shortcut event is tracked during newIntent.
        controller.newIntent(Intent().putExtra(".edit", true))
        assertEquals("shortcut edit opened", trackedEvents().last())
    }

    @Test
    fun bootstrapSetsUpThePlayersAndStartsTheConsentFlowWhenOnline() {
        val activity = launchMain().get()
        // Both players exist from the start but are hidden until playback is asked for.
        val miniPlayer = activity.supportFragmentManager.findFragmentById(R.id.mcvPodcastsMiniPlayer)
        assertTrue(miniPlayer!!.isHidden)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("TextToSpeechPlayerFragment")!!.isHidden)
        // The consent form is up, with the privacy progress until it is answered.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.pbMainMyPrivacy).visibility)
        assertFalse(graph.consentRepository.consent.value)
    }

    @Test
    fun theRatePromptShowsOnTheThirdLaunch() {
        fun ratePrompts() = ShadowDialog.getShownDialogs()
            .filterIsInstance<AlertDialog>().count { shadowOf(it).title == "Rate Daily News" }
        // The launch count carries over between launches within a test, so the prompt appears only
        // on the third.
        repeat(2) { launchMain() }
        assertEquals(0, ratePrompts())
        launchMain()
        assertEquals(1, ratePrompts())
    }

    @Test
    fun aSignedInUserGetsTheNoticeCentreWithoutTheBottomBar() {
        (graph.loginRepository as SignInLoginRepository).signIn("user-7")
        val activity = launchMain().get()
        // A signed-in user lands on the notice centre with their id as userId, after one analytics
        // flush. The bottom bar is gone there and comes back after navigating up.
        waitUntil { activity.navController.currentDestination?.id == R.id.noticeCentreFragment }
        assertEquals("user-7", activity.navController.currentBackStackEntry?.arguments?.getString("userId"))
        assertEquals(1, graph.analyticsService.flushes)
        assertEquals(View.GONE, activity.bottomNav.visibility)

        activity.navController.navigateUp()
        idle()
        assertEquals(View.VISIBLE, activity.bottomNav.visibility)
    }

    @Test
    fun playersShowAndHideWithTheirCardsAndSurviveRecreation() {
        val controller = launchMain()
        var activity = controller.get()
        // These lambdas look up the activity from the controller on each call, so after recreate
        // they read the new instance's views.
        val miniCard = { controller.get().findViewById<View>(R.id.miniPlayer) }
        val ttsCard = { controller.get().findViewById<View>(R.id.player) }
        activity.onPlaybackRequested()
        idle()
        assertEquals(View.VISIBLE, miniCard().visibility)
        assertTrue(activity.isMiniPlayerVisible())
        activity.hidePlaybackControls()
        idle()
        assertEquals(View.GONE, miniCard().visibility)
        assertFalse(activity.isMiniPlayerVisible())

        // Opening an article while playback was requested shows the text-to-speech card with the
        // article title.
        activity.onPlaybackRequested()
        activity.openArticle("a-1", "Storm warning")
        idle()
        assertEquals(View.VISIBLE, ttsCard().visibility)
        val tts = activity.supportFragmentManager.findFragmentByTag("TextToSpeechPlayerFragment") as TextToSpeechPlayerFragment
        assertNotNull(tts.requireView().findText("Storm warning"))

        // After recreation both cards are still visible. awaitBootstrap lets the new instance
        // finish starting before the checks.
        controller.recreate()
        awaitBootstrap()
        activity = controller.get()
        assertTrue(activity.isMiniPlayerVisible())
        assertEquals(View.VISIBLE, miniCard().visibility)
        assertEquals(View.VISIBLE, ttsCard().visibility)
        activity.hideTextToSpeechPlayer()
        idle()
        assertEquals(View.GONE, ttsCard().visibility)
    }

    @Test
    fun messagesAndTheDownloadedUpdateShowSnackbars() {
        val activity = launchMain().get()
        val layout = activity.findViewById<View>(R.id.clMain)
        activity.showMessage("Saved")
        idle()
        assertNotNull(layout.findText("Saved"))
        activity.showError("Failed")
        idle()
        assertNotNull(layout.findText("Failed"))
        var undone = false
        // Clicking the snackbar's action runs the callback passed to showUndoSnackbar.
        activity.showUndoSnackbar("Removed", "Undo") { undone = true }
        idle()
        layout.findText("Undo")!!.performClick()
        assertTrue(undone)

        // A completed download shows a snackbar whose Restart action asks the update manager to
        // install, counted once.
        activity.onDownloadCompleted()
        idle()
        assertNotNull(layout.findText("An update has been downloaded."))
        layout.findText("Restart")!!.performClick()
        assertEquals(1, graph.reachAppUpdateManager.installRequests)
    }

    @Test
    fun aCancelledUpdateResultFinishesAndReachesTheResultHandler() {
        val activity = launchMain().get()
        val results = mutableListOf<AppEvent.Screen.ActivityResult>()
        // The collector runs unconfined, so it is already subscribed when the result arrives and
        // records it before being cancelled.
        val collecting = CoroutineScope(Dispatchers.Unconfined).launch { ActivityResultHandler.results.collect { results += it } }
        // A cancelled update result finishes the activity and is still forwarded to
        // ActivityResultHandler.
        shadowOf(activity).callOnActivityResult(ReachAppUpdateManager.UPDATE_REQUEST_CODE, Activity.RESULT_CANCELED, null)
        idle()
        collecting.cancel()
        assertTrue(activity.isFinishing)
        assertEquals(listOf(AppEvent.Screen.ActivityResult(ReachAppUpdateManager.UPDATE_REQUEST_CODE, Activity.RESULT_CANCELED, null)), results)
    }

    @Test
    fun grantedNotificationPermissionIsStoredAndOnlyThatResult() {
        val activity = launchMain().get()
        val permissions = arrayOf(Manifest.permission.POST_NOTIFICATIONS)
        // Only request code 17 with a granted first result is stored. A denial, an empty result
        // array and code 18 all leave the flag false.
        activity.onRequestPermissionsResult(17, permissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        activity.onRequestPermissionsResult(17, permissions, intArrayOf())
        activity.onRequestPermissionsResult(18, permissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertFalse(graph.notificationRepository.isRequestNotificationPermission())
        activity.onRequestPermissionsResult(17, permissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(graph.notificationRepository.isRequestNotificationPermission())
    }

    @Test
    fun aConfigurationChangeRecreatesExceptOnTheVideoPlayers() {
        val controller = launchMain()
        val first = controller.get()
        val landscape = Configuration(first.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE }
        // A landscape change normally replaces the activity with a new instance.
        controller.configurationChange(landscape)
        awaitBootstrap()
        val second = controller.get()
        assertNotSame(first, second)

        // On the JW Player screen the activity handles the change itself and stays the same
        // instance.
        second.navController.navigate(R.id.jwPlayerFragment)
        idle()
        controller.configurationChange(Configuration(landscape).apply { orientation = Configuration.ORIENTATION_PORTRAIT })
        assertSame(second, controller.get())
    }
}
