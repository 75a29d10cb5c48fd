/*
 * Hosts the main screen: a navigation host driven by a bottom navigation bar, plus a podcast mini
 * player and a text-to-speech player overlaid on it, whose visibility is saved and restored across
 * recreation. onCreate binds the layout, connects the bar to the NavController, builds the shared
 * RecycledViewPool, starts the update manager and the podcast media controller, and attaches
 * MainViewModel with the saved player flags. A Bootstrap side effect passed to handleSideEffect
 * then sets up the players, the rating prompt, the consent flow and the notice-centre navigation.
 * Screen events go out through eventRelay to subscribers, and flows passed to navigate go through
 * FlowDispatcher unless the podcast player is showing. A fragment lifecycle callback shows or
 * hides the bottom bar each time a fragment view is created.
 */
package com.jaltevio.main.ui.main

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.view.Gravity
import android.view.MenuItem
import android.view.View

import androidx.activity.viewModels
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Slide
import androidx.transition.TransitionManager

import com.arkivanov.essenty.lifecycle.essentyLifecycle
import com.jaltevio.podcast.ui.player.mini.MiniPlayerFragment
import com.jaltevio.texttospeech.ui.TextToSpeechPlayerFragment
import com.jaltevio.topic.ui.page.TopicFragment

import app.R
import compat.VersionHelper
import repository.UserProfile
import consent.ConsentController
import databinding.ActivityMainBinding
import deeplink.LinkIntents
import dialogs.DialogHelper
import events.ActivityResultHandler
import events.AppEvent
import extensions.hide
import extensions.show
import extensions.themeColor
import feed.RecycledViewType
import helpers.AnimationHelper
import helpers.SnackbarHelper
import host.MainHost
import inject.Injector
import insets.SystemBarsHelper
import link.LinkDispatcherDelegate
import listener.ModelListener
import login.LoginRepository
import logging.AppLog
import media.MediaIntents
import navigation.FlowDispatcher
import navigation.FlowFragment
import navigation.FlowNavigator
import navigation.NavFlow
import navigation.NavigationHelper
import navigation.R as NavigationR
import notice.NoticeDirections
import notification.NotificationRepository
import observer.EventObserver
import observer.Subscription
import podcast.MiniPlayerListener
import podcast.R as PodcastR
import podcastmedia.ActivePodcastController
import podcastmedia.PodcastMediaController
import tracker.RegistrationTracker
import relay.Relay
import relay.Relays
import sso.SsoViewModel
import theme.R as ThemeR
import update.ReachAppUpdateManager
import viewcontract.ArticleOpenListener
import viewcontract.UpdateListener
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlin.LazyThreadSafetyMode

/**
 * Implements the listener and host contracts so that fragments, the update manager, the consent
 * controller and the view model can call back into this one activity.
 */
class MainActivity :
    BaseActivity(),
    ArticleOpenListener,
    UpdateListener,
    FlowNavigator,
    MainHost,
    MiniPlayerListener,
    ModelListener,
    ConsentController.ConsentView,
    ReachAppUpdateManager.Listener {

    /**
     * Injector.inject in the init block fills these fields while the object is being constructed,
     * before onCreate runs, so every lifecycle method can use them.
     */
    @Inject lateinit var linkDispatcherDelegate: LinkDispatcherDelegate
    @Inject lateinit var consentController: ConsentController
    @Inject lateinit var reachAppUpdateManager: ReachAppUpdateManager
    @Inject lateinit var podcastMediaController: PodcastMediaController
    @Inject lateinit var loginRepository: LoginRepository
    @Inject lateinit var registrationAnalytics: RegistrationTracker
    /**
     * Supplies the showPremium, showAudio and showPuzzles flags that setupBottomNav reads to
     * choose the menu and the visible tabs.
     */
    @Inject lateinit var configRepository: UserProfile
    @Inject lateinit var notificationRepository: NotificationRepository
    @Inject lateinit var ioContext: CoroutineDispatcher
    /**
     * NONE mode skips locking. setContentView in onCreate creates the binding on the main thread
     * before setupUi's coroutine reads it.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityMainBinding.inflate(layoutInflater) }
    /**
     * Created lazily; onCreate reads it once so that it exists from the start of the activity.
     */
    private val ssoViewModel by viewModels<SsoViewModel>()
    private val mainViewModel by viewModels<MainViewModel>()
    /**
     * Gets its NavController in onCreate; navigate passes NavFlow requests to it.
     */
    private var flowDispatcher: FlowDispatcher = FlowDispatcher()
    /**
     * Fans MainEvent values out to every observer registered through subscribe; dispatchEvent is
     * the only place that pushes into it.
     */
    private val eventRelay: Relay<MainEvent> = Relays.create()
    /**
     * Null until bootstrap or restorePlayerState calls showMiniPlayer, which puts a new instance
     * here on every call.
     */
    private var miniPlayerFragment: MiniPlayerFragment? = null
    /**
     * Unlike the mini player, an existing instance is reused: after recreation it is taken back
     * from the fragment manager by its tag.
     */
    private var ttsPlayerFragment: TextToSpeechPlayerFragment? = null
    /**
     * Shared with screens through getRecycledViewPool; created in onCreate and set back to null in
     * onDestroy.
     */
    private var recycledViewPool: RecyclerView.RecycledViewPool? = null
    /**
     * Assigned in onCreate from the NavHostFragment; isOnPodcastPlayerScreen, isOnAuthScreen and
     * onConfigurationChanged throw if they run before that.
     */
    private lateinit var navController: NavController

    override fun onConnected() = podcastMediaController.onConnected()

    override val mediaBrowser: MediaBrowserCompat
        get() = podcastMediaController.mediaBrowser

    /**
     * Opens the text-to-speech player with the slide-in animation and passes it the article id and
     * title.
     */
    override fun openArticle(articleId: String, articleTitle: String) {
        showTextToSpeechPlayer(true, articleId, articleTitle)
    }

    /**
     * The user declined an immediate update, so the activity closes and removes its task rather
     * than carrying on.
     */
    override fun onImmediateUpdateCancelled() {
        AppLog.log("#onImmediateUpdateCancelled")
        finishAndRemoveTask()
    }

    /**
     * All snackbars are placed in clMain with the bottom bar passed as the anchor, so they sit
     * above the navigation.
     */
    override fun showMessage(message: String) {
        SnackbarHelper.showSnackbar(binding.clMain, binding.bnvMain, message)
    }

    override fun showUndoSnackbar(
        message: String,
        dismissBtnMessage: String,
        undoClickListener: View.OnClickListener
    ) {
        SnackbarHelper.showUndoSnackbar(binding.clMain, binding.bnvMain, message, dismissBtnMessage, undoClickListener)
    }

    override fun onMiniPlayerFragmentConnected() {
        AppLog.log("onMiniPlayerFragmentConnected: ")
        miniPlayerFragment?.setupViewModel()
    }

    /**
     * Injection happens at construction, so the injected fields are ready before any lifecycle
     * callback.
     */
    init {
        AppLog.log("DEBUG: >>>>>>>>>>>>>>>> START")
        Injector.inject(this)
    }

    /**
     * Requests are dropped while the podcast player destination is current, for example a topic
     * link or a media intent that arrives during playback.
     */
    override fun navigate(flow: NavFlow) {
        if (!isOnPodcastPlayerScreen()) {
            flowDispatcher.dispatch(flow)
        }
    }

    override fun showPrivacyProgress() = binding.pbMainMyPrivacy.show()

    override fun hidePrivacyProgress() = binding.pbMainMyPrivacy.hide()

    override fun getRecycledViewPool(): RecyclerView.RecycledViewPool? = recycledViewPool

    override fun onFlexibleUpdateCancelled() {
        AppLog.log("#onFlexibleUpdateCancelled")
    }

    /**
     * Animated reveal; showPlaybackControls returns at once if the mini player is already visible.
     */
    override fun onPlaybackRequested() {
        showPlaybackControls(animate = true)
    }

    /**
     * Hides the container, then hides the fragment and releases its player;
     * commitAllowingStateLoss avoids the exception a plain commit throws after state has been
     * saved.
     */
    @SuppressLint("CommitTransaction")
    override fun hideTextToSpeechPlayer() {
        binding.player.mcvPlayer.visibility = View.GONE
        ttsPlayerFragment?.let {
            supportFragmentManager.beginTransaction().hide(it).commitAllowingStateLoss()
            it.releasePlayer()
        }
    }

    /**
     * The cast throws ClassCastException for any other model type; handleModel itself does
     * nothing.
     */
    override fun onModelChanged(model: Any) {
        handleModel(model as MainContract.Model)
    }

    /**
     * The button on the snackbar calls completeUpdate to install the downloaded update.
     */
    override fun onDownloadCompleted() {
        AppLog.log("#onDownloadCompleted")
        showSnackbarWithButton(
            getString(R.string.snackbar_download_completed_message),
            getString(R.string.snackbar_download_completed_btn),
            View.OnClickListener { reachAppUpdateManager.completeUpdate() }
        )
    }

    override fun getActivity(): Activity = this

    override fun showError(message: String) {
        SnackbarHelper.showErrorSnackbar(binding.clMain, binding.bnvMain, message)
    }

    /**
     * False when no mini player fragment has been created yet.
     */
    override fun isMiniPlayerVisible(): Boolean = miniPlayerFragment?.isVisible ?: false

    @SuppressLint("CommitTransaction")
    override fun hidePlaybackControls() {
        AppLog.log("hidePlaybackControls")
        binding.miniPlayer.mcvMiniPlayer.visibility = View.GONE
        miniPlayerFragment?.let {
            supportFragmentManager.beginTransaction().hide(it).commitAllowingStateLoss()
        }
    }

    /**
     * Only request code 17 with a granted first result sets the flag; an empty result array, as
     * Android delivers for a cancelled request, leaves it unchanged.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 17 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            notificationRepository.setRequestNotificationPermission(true)
        }
    }

    /**
     * The update manager sees the result first; the same result is then forwarded as an AppEvent
     * from a lifecycle coroutine.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppLog.log("#onActivityResult reqCode=$requestCode, result=$resultCode")
        reachAppUpdateManager.handleActivityResult(requestCode, resultCode)
        lifecycleScope.launch {
            ActivityResultHandler.handle(
                AppEvent.Screen.ActivityResult(requestCode, resultCode, data)
            )
        }
    }

    /**
     * The activity is recreated on every configuration change except on the JW Player or YouTube
     * destinations; there the screens handle the change themselves, so for example rotating during
     * a video does not restart it.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val shouldRecreate = isPlayerScreenFragment(navController.currentDestination?.id).not()
        if (shouldRecreate) {
            recreate()
        }
    }

    /**
     * Order matters: the binding must exist before the nav host lookup, and the NavController
     * before setupUi, the item listener, flowDispatcher and the view model attach.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Touches the lazy view model so it is created with the activity
        ssoViewModel

        // The first read of binding here inflates it on the main thread.
        setContentView(binding.root)

        // On a first launch savedInstanceState is null, so both flags fall back to false.
        val isMiniPlayerDisplayed = savedInstanceState?.getBoolean(IS_MINI_PLAYER_DISPLAYED, false) ?: false
        val isTextToSpeechPlayerDisplayed = savedInstanceState?.getBoolean(IS_TEXT_TO_SPEECH_PLAYER_DISPLAYED, false) ?: false

        (supportFragmentManager.findFragmentById(R.id.frMainNavHost) as NavHostFragment).run {
            // setupWithNavController installs its own item listener; setupUi runs before the
            // custom listener below replaces it, so the initial tab selection in setupBottomNav
            // dispatches no NavSelected event.
            this@MainActivity.navController = this.navController
            binding.bnvMain.setupWithNavController(this@MainActivity.navController)
        }

        setupUi(savedInstanceState)

        // The pool must exist before fragments ask for it through getRecycledViewPool.
        setRecycledViewPool(createRecycledViewPool())
        initUpdateManager()
        podcastMediaController.create()

        // Replaces the listener from setupWithNavController. Returning false for an item whose id
        // is not in the graph leaves the selection unchanged; otherwise NavSelected is dispatched
        // before navigating, and toNavTab throws for ids it does not map.
        binding.bnvMain.setOnItemSelectedListener { item ->
            val node = navController.graph.findNode(item.itemId)
            if (node == null) {
                false
            } else {
                dispatchEvent(MainEvent.NavSelected(toNavTab(item)))
                NavigationUI.onNavDestinationSelected(item, navController)
                true
            }
        }

        // navigate relies on this; flows dispatched before it would have no controller.
        flowDispatcher.setNavController(navController)
        // The saved player flags go to the view model, which returns them in the Bootstrap side
        // effect.
        mainViewModel.attach(
            owner = this,
            lifecycle = essentyLifecycle(),
            isMiniPlayerDisplayed = isMiniPlayerDisplayed,
            isTextToSpeechPlayerDisplayed = isTextToSpeechPlayerDisplayed
        )

        // Registered last so the bar's visibility logic only sees fragment views created after the
        // UI is set up.
        registerFragmentCallbacks()
    }

    /**
     * Mirrors onCreate: the update listener is cleared, the media controller is destroyed and the
     * shared pool is dropped.
     */
    override fun onDestroy() {
        super.onDestroy()
        destroyUpdateManager()
        podcastMediaController.destroy()
        setRecycledViewPool(null)
    }

    /**
     * Handles intents sent to the running activity. VIEW intents go to the link dispatcher, media
     * intents open the podcast player, and any other intent selects a tab from its extras.
     */
    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        when {
            intent.action == Intent.ACTION_VIEW -> {
                linkDispatcherDelegate.dispatch(this, intent)
            }

            MediaIntents.isMediaIntent(intent) -> {
                handleMediaIntent(intent)
            }

            else -> {
                // For example, extras with ".my_news" set to true select myNewsFlow; TabOpened is
                // only sent when LinkIntents accepts the intent.
                resolveStartFlowId(intent.extras).let { startFlowId ->
                    binding.bnvMain.selectedItemId = startFlowId
                    if (hasLinkExtra(intent)) {
                        sendTabOpenedEvent(startFlowId)
                    }
                }
            }
        }
    }

    /**
     * Handles the launch intent once the UI exists: a VIEW intent is dispatched as a link,
     * otherwise a valid link intent is treated as a topic request.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        when {
            intent.action == Intent.ACTION_VIEW -> linkDispatcherDelegate.dispatch(this, intent)
            hasLinkExtra(intent) -> handleTopicIntent(intent)
        }
    }

    override fun onProgressUpdate(bytesDownloaded: Long, totalBytesToDownload: Long) {
        AppLog.log(
            "#onProgressUpdate: %s out of %s.",
            bytesDownloaded,
            totalBytesToDownload
        )
    }

    /**
     * Runs after onCreate, so the player fragments built here replace whatever onCreate left in
     * the containers.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        restorePlayerState(savedInstanceState)
    }

    /**
     * Records what is visible now, so restorePlayerState and the view model attach see the same
     * flags after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        savePlayerState(outState)
    }

    /**
     * The media controller follows the activity's started state and is stopped in onStop.
     */
    override fun onStart() {
        super.onStart()
        podcastMediaController.start()
    }

    override fun onStop() {
        super.onStop()
        podcastMediaController.stop()
    }

    /**
     * Every touch, key press or trackball event produces a UserInteraction event for subscribers.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        dispatchEvent(MainEvent.UserInteraction)
    }

    override fun subscribe(observer: EventObserver<MainEvent>): Subscription {
        return eventRelay.subscribe(observer)
    }

    fun showSnackbarWithButton(
        message: String,
        btnMessage: String,
        onBtnClicked: View.OnClickListener?
    ) {
        SnackbarHelper.showSnackbarWithButton(binding.clMain, binding.bnvMain, message, btnMessage, onBtnClicked)
    }

    /**
     * Bootstrap is the only side effect handled here.
     */
    fun handleSideEffect(sideEffect: MainContract.SideEffect) {
        when (sideEffect) {
            is MainContract.SideEffect.Bootstrap -> bootstrap(
                isMiniPlayerDisplayed = sideEffect.isMiniPlayerDisplayed,
                isTextToSpeechPlayerDisplayed = sideEffect.isTextToSpeechPlayerDisplayed,
                isNetworkAvailable = sideEffect.isNetworkAvailable,
            )
        }
    }

    fun handleModel(model: MainContract.Model) = Unit

    /**
     * Synchronous: observers run inside this call, on the caller's thread.
     */
    fun dispatchEvent(event: MainEvent) {
        eventRelay.onNext(event)
    }

    private fun isOnPodcastPlayerScreen() =
        navController.currentDestination?.id == PodcastR.id.podcastPlayerFragment

    /**
     * Insets are applied in a coroutine; the bottom bar is set up directly.
     */
    private fun setupUi(savedInstanceState: Bundle?) {
        // Insets are applied from a coroutine on the main thread, where the views live.
        lifecycleScope.launch {
            val rootView = binding.root.rootView
            SystemBarsHelper.applyInsets(rootView)
        }
        setupBottomNav(savedInstanceState)
    }

    fun setRecycledViewPool(pool: RecyclerView.RecycledViewPool?) {
        recycledViewPool = pool
    }

    /**
     * The update check is started first and the listener registered afterwards.
     */
    private fun initUpdateManager() = with(reachAppUpdateManager) {
        checkForUpdates()
        setListener(this@MainActivity)
    }

    /**
     * Clears the listener before destroying the manager so no callback reaches a finished
     * activity.
     */
    private fun destroyUpdateManager() {
        reachAppUpdateManager.setListener(null)
        reachAppUpdateManager.destroy()
    }

    /**
     * Caps are keyed by viewType.ordinal, so they only apply to view types reported with those
     * same ordinal numbers.
     */
    private fun createRecycledViewPool(): RecyclerView.RecycledViewPool {
        val pool = RecyclerView.RecycledViewPool()
        RecycledViewType.all().forEach { (viewType, maxRecycledViews) ->
            pool.setMaxRecycledViews(viewType.ordinal, maxRecycledViews)
        }
        return pool
    }

    /**
     * Without premium the whole menu is replaced by the no-premium one. The start tab is chosen
     * only on a first creation, since a restored bar keeps its selection. Then each podcast,
     * puzzles or premium item is shown or hidden by its flag; for example, showAudio false hides
     * the podcast tab.
     */
    private fun setupBottomNav(savedInstanceState: Bundle?) {
        configRepository.showPremium.takeIf { it.not() }?.let {
            binding.bnvMain.menu.clear()
            binding.bnvMain.inflateMenu(R.menu.menu_main_bottom_nav_no_premium)
        }
        binding.bnvMain.setBackgroundColor(this.themeColor(ThemeR.attr.colorPrimaryContainer))
        if (savedInstanceState == null) {
            resolveStartFlowId(intent.extras).let { startFlowId ->
                binding.bnvMain.selectedItemId = startFlowId
                if (hasLinkExtra(intent)) {
                    sendTabOpenedEvent(startFlowId)
                }
            }
        }

        (0..<binding.bnvMain.menu.size()).forEach { index ->
            when (binding.bnvMain.menu.getItem(index)?.itemId) {
                NavigationR.id.podcastFlow -> binding.bnvMain.menu.getItem(index)?.isVisible =
                    configRepository.showAudio
                NavigationR.id.puzzlesFlow -> binding.bnvMain.menu.getItem(index)?.isVisible =
                    configRepository.showPuzzles
                NavigationR.id.premiumFlow -> binding.bnvMain.menu.getItem(index)?.isVisible =
                    configRepository.showPremium
            }
        }
    }

    /**
     * The first flag that is true wins in the order listed, so extras with both ".my_news" and
     * ".premium" true give myNewsFlow; null extras or no matching flag give homeFeedFlow.
     */
    @IdRes
    private fun resolveStartFlowId(intentExtras: Bundle?): Int = when {
        intentExtras == null -> {
            NavigationR.id.homeFeedFlow
        }

        intentExtras.getBoolean(".home_feed") -> {
            NavigationR.id.homeFeedFlow
        }

        intentExtras.getBoolean(".my_news") -> {
            NavigationR.id.myNewsFlow
        }

        intentExtras.getBoolean(".edit") -> {
            NavigationR.id.editFlow
        }

        intentExtras.getBoolean(".premium") -> {
            NavigationR.id.premiumFlow
        }

        intentExtras.getBoolean(".podcasts") -> {
            NavigationR.id.podcastFlow
        }

        intentExtras.getBoolean(".puzzles") -> {
            NavigationR.id.puzzlesFlow
        }

        else -> {
            NavigationR.id.homeFeedFlow
        }
    }

    /**
     * With a saved state the mini player is always rebuilt, hidden or shown by its flag; the
     * text-to-speech player is rebuilt only when its flag is true.
     */
    private fun restorePlayerState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            when (val isMiniPlayerDisplayed = savedInstanceState.getBoolean(IS_MINI_PLAYER_DISPLAYED, false)) {
                false -> showMiniPlayer(isMiniPlayerDisplayed = false)
                true -> {
                    showMiniPlayer(isMiniPlayerDisplayed = true)
                    binding.miniPlayer.mcvMiniPlayer.visibility = View.VISIBLE
                }
            }
        }

        val isTextToSpeechPlayerDisplayed = savedInstanceState?.getBoolean(IS_TEXT_TO_SPEECH_PLAYER_DISPLAYED, false) == true
        if (isTextToSpeechPlayerDisplayed) {
            setupTextToSpeechPlayer(isTextToSpeechPlayerDisplayed = true)
            binding.player.mcvPlayer.visibility = View.VISIBLE
        }
    }

    /**
     * A missing fragment is saved as not displayed.
     */
    private fun savePlayerState(savedInstanceState: Bundle) {
        savedInstanceState.apply {
            putBoolean(IS_MINI_PLAYER_DISPLAYED, miniPlayerFragment?.isVisible ?: false)
            putBoolean(IS_TEXT_TO_SPEECH_PLAYER_DISPLAYED, ttsPlayerFragment?.isVisible ?: false)
        }
    }

    /**
     * The mini player is built only when the media controller is an ActivePodcastController, and
     * the consent flow starts only with network. afterAttach runs either way, and Bootstrapped is
     * sent last, after all of this setup.
     */
    private fun bootstrap(
        isMiniPlayerDisplayed: Boolean,
        isTextToSpeechPlayerDisplayed: Boolean,
        isNetworkAvailable: Boolean,
    ) {
        AppLog.log("bootstrap: $isMiniPlayerDisplayed $isTextToSpeechPlayerDisplayed $isNetworkAvailable")
        if (podcastMediaController is ActivePodcastController) {
            showMiniPlayer(isMiniPlayerDisplayed)
        }
        setupTextToSpeechPlayer(isTextToSpeechPlayerDisplayed)
        showRatePrompt()
        when (isNetworkAvailable) {
            true -> startConsentFlow()
            false -> Unit
        }
        consentController.afterAttach()
        showSsoNoticeCentreIfNeeded()
        dispatchEvent(MainEvent.Bootstrapped)
    }

    private fun isFlowFragment(fragment: Fragment) = fragment is FlowFragment

    /**
     * Covers both the auth container and the email verification destination.
     */
    private fun isOnAuthScreen(): Boolean {
        val currentDestinationId = navController.currentDestination?.id
        return currentDestinationId == R.id.authContainerFragment || currentDestinationId == R.id.emailVerificationFragment
    }

    /**
     * While an auth destination is current, any fragment counts here, so the bar is never hidden
     * on those screens.
     */
    private fun isPlayerOrHostFragment(fragment: Fragment) =
        fragment is TopicFragment || fragment is NavHostFragment || fragment is DialogFragment || fragment is MiniPlayerFragment || fragment is TextToSpeechPlayerFragment || isOnAuthScreen()

    /**
     * These destinations are exempt from recreation in onConfigurationChanged.
     */
    private fun isPlayerScreenFragment(fragmentId: Int?) = fragmentId == R.id.jwPlayerFragment || fragmentId == R.id.youtubeFragment

    private fun hasLinkExtra(intent: Intent): Boolean =
        LinkIntents.isValid(intent)

    /**
     * Only editFlow maps to EDIT_OPENED; every other id, myNewsFlow for example, is reported as
     * HOME_FEED_OPENED.
     */
    private fun sendTabOpenedEvent(@IdRes menuItemId: Int) {
        dispatchEvent(
            MainEvent.TabOpened(
                when (menuItemId) {
                    NavigationR.id.homeFeedFlow -> MainContract.Tab.HOME_FEED_OPENED
                    NavigationR.id.editFlow -> MainContract.Tab.EDIT_OPENED
                    else -> MainContract.Tab.HOME_FEED_OPENED
                }
            )
        )
    }

    /**
     * Does nothing without a "topicKey" extra; a missing title becomes an empty string. The
     * activity intent is then replaced with an empty one, so later reads of the intent no longer
     * find the topic extras.
     */
    private fun handleTopicIntent(intent: Intent) {
        intent.getStringExtra("topicKey")
            ?.let { topicKey ->
                val activityTitle = intent.getStringExtra("activityTitle") ?: ""
                navigate(NavFlow.OpenTopic(id = topicKey, title = activityTitle))
                getActivity().intent = Intent()
            }
    }

    private fun startConsentFlow() {
        DialogHelper.startConsentFlow(this)
    }

    /**
     * Title and message are built from string templates filled with the app's label; the builder's
     * monitor call runs on every bootstrap.
     */
    private fun showRatePrompt() {
        val appName = getString(applicationInfo.labelRes)
        val title = String.format(resources.getString(R.string.rate_title), appName)
        val message = String.format(resources.getString(R.string.rate_message), appName)
        DialogHelper.ratingDialogBuilder(this)
            .setInstallDays(-1)
            .setRemindInterval(30)
            .setLaunchTimes(3)
            .setDebug(false)
            .setTitle(title)
            .setMessage(message)
            .monitor()
    }

    /**
     * Reuses the held fragment, else the one the fragment manager has under the tag, else creates
     * one. The transaction is committed only when the activity is at least STARTED; otherwise it
     * is never committed.
     */
    private fun setupTextToSpeechPlayer(isTextToSpeechPlayerDisplayed: Boolean) {
        val playerFragment = supportFragmentManager.findFragmentByTag("TextToSpeechPlayerFragment")
        if (ttsPlayerFragment == null && playerFragment == null) {
            ttsPlayerFragment = TextToSpeechPlayerFragment.create()
        } else if (ttsPlayerFragment == null) {
            ttsPlayerFragment = playerFragment as TextToSpeechPlayerFragment
        }
        ttsPlayerFragment?.let { fragment ->
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.mcvTextToSpeechPlayer, fragment, "TextToSpeechPlayerFragment")
                when (isTextToSpeechPlayerDisplayed) {
                    true -> {
                        binding.player.mcvPlayer.visibility = View.VISIBLE
                        showTextToSpeechPlayer(animate = false, articleId = "", articleTitle = "")
                    }

                    false -> hide(fragment)
                }
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    commitAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Returns early if already visible. Alpha is set to 1 first, and when animating it drops back
     * to 0 before sliding in by the mini player height.
     */
    @SuppressLint("CommitTransaction")
    private fun showPlaybackControls(animate: Boolean) {
        AppLog.log("showPlaybackControls")
        if (miniPlayerFragment?.isVisible == true) {
            return
        }
        miniPlayerFragment?.let {
            supportFragmentManager.beginTransaction().show(it).commitAllowingStateLoss()
            binding.miniPlayer.mcvMiniPlayer.visibility = View.VISIBLE
            showViewFully(binding.miniPlayer.mcvMiniPlayer)
            if (animate) {
                binding.miniPlayer.mcvMiniPlayer.alpha = 0f
                val mcvMiniPlayerHeight = resources.getDimensionPixelSize(PodcastR.dimen.podcast_mini_player_height)
                AnimationHelper.slideIn(binding.miniPlayer.mcvMiniPlayer, mcvMiniPlayerHeight)
            }
        }
    }

    /**
     * Every call creates a new fragment and replaces the previous one in the container. For a
     * displayed player, hidePlaybackControls and then showPlaybackControls(animate = false) each
     * commit their own transaction, showing the card without the slide.
     */
    private fun showMiniPlayer(isMiniPlayerDisplayed: Boolean) {
        miniPlayerFragment = MiniPlayerFragment.create()
        miniPlayerFragment?.let { fragment ->
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.mcvPodcastsMiniPlayer, fragment)
                when (isMiniPlayerDisplayed) {
                    true -> {
                        binding.miniPlayer.mcvMiniPlayer.visibility = View.VISIBLE
                        hidePlaybackControls()
                        showPlaybackControls(animate = false)
                    }

                    false -> hide(fragment)
                }
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    commitAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Does nothing when no user is signed in; otherwise it refreshes the login, flushes the
     * registration tracker and then navigates to the notice centre, in that order.
     */
    private fun showSsoNoticeCentreIfNeeded() {
        lifecycleScope.launch {
            val userId = loginRepository.currentUserId() ?: return@launch
            loginRepository.refresh()
            registrationAnalytics.flush()
            // navigate to notice centre screen
            NavigationHelper.navigate(navController, NoticeDirections.NoticeCentreAction(userId))
        }
    }

    /**
     * When no fragment exists yet, setupTextToSpeechPlayer builds one and calls back here with an
     * empty id and title; this call then continues, and its setData with the real article comes
     * last.
     */
    private fun showTextToSpeechPlayer(
        animate: Boolean,
        articleId: String,
        articleTitle: String,
    ) {
        val playerFragment = supportFragmentManager.findFragmentByTag("TextToSpeechPlayerFragment")
        if (ttsPlayerFragment == null && playerFragment == null) {
            setupTextToSpeechPlayer(isTextToSpeechPlayerDisplayed = true)
        } else if (ttsPlayerFragment == null) {
            ttsPlayerFragment = playerFragment as TextToSpeechPlayerFragment
        }
        ttsPlayerFragment?.let { fragment ->
            supportFragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss()
            binding.player.mcvPlayer.visibility = View.VISIBLE
            showViewFully(binding.player.mcvPlayer)
            if (animate) {
                binding.player.mcvPlayer.alpha = 0f
                // The mini player height dimension is reused as the slide distance for this
                // player.
                val mcvPlayerHeight =
                    resources.getDimensionPixelSize(PodcastR.dimen.podcast_mini_player_height)
                AnimationHelper.slideIn(binding.player.mcvPlayer, mcvPlayerHeight)
            }
            fragment.setData(
                articleId = articleId,
                articleTitle = articleTitle
            )
        }
    }

    /**
     * Ignored while the podcast player is current. On API 33 and above the typed
     * getParcelableExtra overload is used, below it the deprecated one; a missing extra passes a
     * null description.
     */
    private fun handleMediaIntent(intent: Intent?) {
        if (isOnPodcastPlayerScreen().not()) {
            val mediaDescription =
                if (VersionHelper.isMinSdk(Build.VERSION_CODES.TIRAMISU)) {
                    intent?.getParcelableExtra<MediaDescriptionCompat>(
                        "mediaDescription",
                        MediaDescriptionCompat::class.java
                    )
                } else {
                    @Suppress("DEPRECATION")
                    intent?.getParcelableExtra<MediaDescriptionCompat>("mediaDescription")
                }
            navigate(
                NavFlow.MediaPlayer(
                    false,
                    isMiniPlayerVisible(),
                    mediaDescription,
                    "",
                    0,
                    "",
                    false,
                )
            )
        }
    }

    private fun showViewFully(view: View?) {
        view?.alpha = 1f
    }

    /**
     * Throws IllegalStateException for any menu id not listed here.
     */
    private fun toNavTab(item: MenuItem): NavTab = when (item.itemId) {
        NavigationR.id.homeFeedFlow -> NavTab.HOME
        NavigationR.id.myNewsFlow -> NavTab.MY_NEWS
        NavigationR.id.premiumFlow -> NavTab.PREMIUM
        NavigationR.id.podcastFlow -> NavTab.PODCASTS
        NavigationR.id.puzzlesFlow -> NavTab.PUZZLES
        NavigationR.id.myAccountFlow -> NavTab.SETTINGS
        else -> {
            error("Unknown item")
        }
    }

    /**
     * Registered recursively, so child fragments trigger it too. Each new view starts a delayed
     * bottom slide transition that leaves the nav host and the bar out. Flow fragments show the
     * bar, other fragments hide it, and the exempt kinds leave it unchanged.
     */
    private fun registerFragmentCallbacks() {
        supportFragmentManager.registerFragmentLifecycleCallbacks(
            object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentViewCreated(
                    fm: FragmentManager,
                    fragment: Fragment,
                    v: View,
                    savedInstanceState: Bundle?,
                ) {
                    TransitionManager.beginDelayedTransition(
                        binding.root,
                        Slide(Gravity.BOTTOM)
                            .excludeTarget(R.id.frMainNavHost, true)
                            .excludeTarget(R.id.bnvMain, true)
                    )
                    if (isFlowFragment(fragment)) {
                        binding.bnvMain.show()
                    } else if (isPlayerOrHostFragment(fragment).not()) {
                        binding.bnvMain.hide()
                    }
                }
            }, true
        )
    }

    /**
     * Bundle keys shared by savePlayerState, restorePlayerState and onCreate.
     */
    companion object {
        private const val IS_MINI_PLAYER_DISPLAYED = "miniPlayer"
        private const val IS_TEXT_TO_SPEECH_PLAYER_DISPLAYED = "textToSpeechPlayer"
    }
}
