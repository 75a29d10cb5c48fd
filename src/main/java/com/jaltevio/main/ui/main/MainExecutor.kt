/*
 * Coordinates the main screen's startup and its user events. A Bootstrap action starts many
 * independent jobs, most of them on the I/O dispatcher: paywall, soft nag, offerings, social
 * providers, sync, cache clearing and launch analytics. It then refreshes login and dispatches a
 * Ready bootstrap on the main dispatcher. Screen intents are routed to analytics trackers, and
 * Finished balances the idling count raised at bootstrap. A tracking-consent flow, collected after
 * bootstrap, feeds the atomic flag that gates navigation tracking.
 */
package com.jaltevio.main.ui.main

import h1.BaseExecutor
import network.NetworkChecker
import ic.OzoneSdkManager
import ig.IdlingRunner
import jc.MainScreenAnalyticsRepository
import analytics.tracking.TabTracking
import jc.ShortcutsAnalyticsRepository
import jc.TopicAnalyticsRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import login.LoginRepository
import mc.SocialProvidersRepository
import repository.ArticleJsonStore
import repository.ContentPreferences
import repository.LoadableState
import repository.PaywallState
import repository.SyncHandler
import t3.onFailure
import t3.safeCall
import subscription.SubscriptionRepository
import logging.AppLog
import consent.ConsentRepository
import java.util.concurrent.atomic.AtomicBoolean

class MainExecutor(
    private val mainScreenAnalyticsRepository: MainScreenAnalyticsRepository,
    private val topicAnalyticsRepository: TopicAnalyticsRepository,
    private val networkChecker: NetworkChecker,
    private val loginRepository: LoginRepository,
    private val shortcutsAnalyticsRepository: ShortcutsAnalyticsRepository,
    private val migrationRepository: SyncHandler,
    private val paywallRepository: PaywallState,
    private val mainIdlingResource: IdlingResource,
    private val mantisRepository: ArticleJsonStore,
    private val ozoneSdkManager: OzoneSdkManager,
    private val softNagRepository: LoadableState,
    private val subscriptionRepository: SubscriptionRepository,
    private val socialProvidersRepository: SocialProvidersRepository,
    private val navigationAnalytics: TabTracking,
    private val inFeedPlacementRepository: ContentPreferences,
    val mainContext: CoroutineDispatcher,
    private val ioContext: CoroutineDispatcher,
    private val consentRepository: ConsentRepository,
) : BaseExecutor<MainAction, MainContract.Intent, MainContract.State, MainContract.Bootstrap>(mainContext) {
    // Mirrors the tracking consent; navigation clicks are only tracked while it is true.
    private val navTrackingEnabled = AtomicBoolean(false)

    /**
     * Bootstrap is the only action. It passes the login and subscription flags as they stand in
     * the current state when the action arrives.
     */
    override fun onAction(
        action: MainAction,
        getState: () -> MainContract.State,
    ) {
        when (action) {
            is MainAction.Bootstrap -> bootstrap(getState().isLoggedIn, getState().isSubscribed)
        }
    }

    /**
     * Each intent is handled on the calling thread. Only the trackers' own work, if any, leaves
     * it.
     */
    override fun onIntent(
        intent: MainContract.Intent,
        getState: () -> MainContract.State,
    ) {
        when (intent) {
            MainContract.Intent.Opened -> trackOpened()
            is MainContract.Intent.MenuItemClicked -> trackMenuItem(intent.menuItemId)
            is MainContract.Intent.NavItemClicked -> trackNavItem(intent.navItem)
            // This pairs with the increment at the start of bootstrap, so test idling waits from
            // bootstrap until the screen reports Finished.
            MainContract.Intent.Finished -> mainIdlingResource.decrement()
        }
    }

    private fun bindLoginEventForMigration() {
        scope.launch(ioContext) {
            migrationRepository.fetchSyncData()
        }
    }

    private fun bootstrap(
        isLoggedIn: Boolean,
        isSubscribed: Boolean,
    ) {
        // The increment comes before any job is launched, so the resource reads busy for the whole
        // of startup.
        mainIdlingResource.increment()
        trackMainMirrorLaunched()
        setupPaywall()
        setupSoftNag()
        setupInFeedPlacement()
        prepareSubscriptionOfferings()
        prepareSocialProviders()
        // The sync fetch inside is launched asynchronously, so the stopSync call that follows on
        // this thread is not ordered after the fetch.
        setupMigration()
        deleteOldMantisData()

        IdlingRunner.run(scope, mainContext, ioContext) { bootstrapView(isLoggedIn, isSubscribed) }

        scope.launch {
            ozoneSdkManager.initialize()
        }
        // The suspending stateIn waits for the first consent value before collection begins. Until
        // that value arrives, the flag keeps its false default and nav clicks go untracked.
        scope.launch {
            consentRepository.trackingConsent()
                .stateIn(scope)
                .onEach { isTrackingEnabled -> navTrackingEnabled.set(isTrackingEnabled) }
                .launchIn(scope)
        }
    }

    private fun bootstrapView(
        isLoggedIn: Boolean,
        isSubscribed: Boolean,
    ) {
        AppLog.log("bootstrapView")
        scope.launch(ioContext) {
            // A failed refresh is only logged, so Ready is dispatched whether or not login
            // refreshed.
            safeCall { loginRepository.refresh() }
                .onFailure { throwable -> AppLog.logError(throwable) }
            // The dispatch is moved back to the main dispatcher, off the I/O thread the refresh
            // ran on.
            withContext(mainContext) {
                // The login and subscription flags are the ones captured at bootstrap, not re-read
                // after the refresh. Online status is sampled at the moment of dispatch.
                dispatch(MainContract.Bootstrap.Ready(isLoggedIn, isSubscribed, networkChecker.isOnline()))
            }
        }
    }

    private fun deleteOldMantisData() {
        // This is fire-and-forget: nothing waits for the cache clear, and bootstrap continues at
        // once.
        scope.launch(ioContext) {
            mantisRepository.clearCache()
        }
    }

    private fun setupMigration() {
        bindLoginEventForMigration()
        migrationRepository.stopSync()
    }

    private fun trackNavItem(navItem: NavTab) {
        // While consent is false, nav clicks are dropped rather than queued.
        if (navTrackingEnabled.get()) {
            // Each of the six tabs maps to its own tracker call, so adding a tab requires a new
            // branch here.
            when (navItem) {
                NavTab.HOME -> navigationAnalytics.onHomeFeedTabOpened()
                NavTab.MY_NEWS -> navigationAnalytics.onMyNewsTabOpened()
                NavTab.PUZZLES -> navigationAnalytics.onPuzzlesTabOpened()
                NavTab.PODCASTS -> navigationAnalytics.onPodcastsTabOpened()
                NavTab.SETTINGS -> navigationAnalytics.onSettingsTabOpened()
                NavTab.PREMIUM -> navigationAnalytics.onPremiumTabOpened()
            }
        }
    }

    private fun trackOpened() {
        topicAnalyticsRepository.trackOpened()
    }

    private fun prepareSocialProviders() {
        scope.launch(ioContext) {
            socialProvidersRepository.prepare()
        }
    }

    private fun prepareSubscriptionOfferings() {
        scope.launch(ioContext) {
            subscriptionRepository.prepareOfferings()
        }
    }

    private fun setupInFeedPlacement() {
        // Unlike the other setup steps, these two calls run synchronously on the calling thread,
        // in this order, before bootstrap continues.
        inFeedPlacementRepository.reset()
        inFeedPlacementRepository.clearSelection()
    }

    private fun setupPaywall() {
        AppLog.log("setupPaywall")
        // The paywall refresh is launched without awaiting it, so Ready can be dispatched before
        // the paywall finishes refreshing.
        scope.launch(ioContext) {
            paywallRepository.refreshPaywall()
        }
    }

    private fun setupSoftNag() {
        AppLog.log("setupSoftNag")
        scope.launch(ioContext) {
            softNagRepository.load()
        }
    }

    private fun trackMainMirrorLaunched() {
        AppLog.log("trackMainMirrorLaunched")
        scope.launch(ioContext) {
            mainScreenAnalyticsRepository.trackMirrorLaunched()
        }
    }

    private fun trackMenuItem(menuItemId: MainContract.MenuItemId) {
        // Both menu ids map directly to shortcut analytics. No consent flag is checked here,
        // unlike nav tracking.
        when (menuItemId) {
            MainContract.MenuItemId.HOME_FEED_OPENED -> shortcutsAnalyticsRepository.trackHomeFeedOpened()
            MainContract.MenuItemId.EDIT_OPENED -> shortcutsAnalyticsRepository.trackEditOpened()
        }
    }
}
