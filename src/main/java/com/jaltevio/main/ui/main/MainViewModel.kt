/*
 * Connects each MainActivity to a new MVIKotlin main store. attach builds the store from the app
 * graph's repositories and forwards the activity's MainEvents to it as intents. It collects the
 * store's states in the activity's lifecycle scope and sends a Model for each state. Once the
 * bootstrap reducer has run, it also sends a SideEffect.Bootstrap for each state. The store and
 * the event subscription last until the given lifecycle is destroyed, and the ViewModel keeps no
 * reference to either.
 */
package com.jaltevio.main.ui.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import app.NewsApplication
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.essenty.lifecycle.doOnDestroy
import com.arkivanov.mvikotlin.core.store.Reducer
import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import com.arkivanov.mvikotlin.extensions.coroutines.states
import kotlinx.coroutines.launch

/**
 * Builds the main store for each activity that attaches and joins the two: the activity's events
 * become store intents, the store's states reach it as models and, once the bootstrap is ready,
 * as SideEffect.Bootstrap.
 */
class MainViewModel : ViewModel() {
    private val graph = NewsApplication.graph

    /**
     * Each call creates a separate store. Attaching again for a recreated activity therefore runs
     * a new bootstrap instead of reusing the old store.
     */
    fun attach(
        owner: MainActivity,
        lifecycle: Lifecycle,
        isMiniPlayerDisplayed: Boolean,
        isTextToSpeechPlayerDisplayed: Boolean,
    ) {
        // Login and subscription start from the repositories' current answers. isNetworkAvailable
        // and isBootstrapped start false until a Bootstrap.Ready message is reduced.
        val store = DefaultStoreFactory().create(
            name = "MainStore",
            initialState = MainContract.State(
                isLoggedIn = graph.loginRepository.isLoggedIn(),
                isSubscribed = graph.subscriptionRepository.isSubscribed(),
            ),
            bootstrapper = SimpleBootstrapper(MainAction.Bootstrap),
            executorFactory = ::createExecutor,
            reducer = MainReducer,
        )
        // The subscription is kept so that doOnDestroy can stop forwarding events.
        val events = owner.subscribe { event -> store.accept(event.toIntent()) }
        owner.lifecycleScope.launch {
            store.states.collect { state ->
                owner.onModelChanged(MainContract.Model(state.isLoggedIn, state.isSubscribed))
                // Only Bootstrap.Ready changes State, and it always sets isBootstrapped to true.
                // Every state after the first Ready therefore repeats this side effect.
                if (state.isBootstrapped) {
                    // The player flags are the values given to attach, so later states still
                    // report those same values.
                    owner.handleSideEffect(
                        MainContract.SideEffect.Bootstrap(isMiniPlayerDisplayed, isTextToSpeechPlayerDisplayed, state.isNetworkAvailable)
                    )
                }
            }
        }
        // Unsubscribing first stops the activity's events from reaching a store that is being
        // disposed.
        lifecycle.doOnDestroy {
            events.unsubscribe()
            store.dispose()
        }
    }

    /**
     * Passes members of the graph to MainExecutor, including articleJsonStore as mantisRepository
     * and tabTracking as navigationAnalytics.
     */
    private fun createExecutor() = with(graph) {
        MainExecutor(
            mainScreenAnalyticsRepository = mainScreenAnalyticsRepository,
            topicAnalyticsRepository = topicAnalyticsRepository,
            networkChecker = networkChecker,
            loginRepository = loginRepository,
            shortcutsAnalyticsRepository = shortcutsAnalyticsRepository,
            migrationRepository = migrationRepository,
            paywallRepository = paywallRepository,
            mainIdlingResource = mainIdlingResource,
            mantisRepository = articleJsonStore,
            ozoneSdkManager = ozoneSdkManager,
            softNagRepository = softNagRepository,
            subscriptionRepository = subscriptionRepository,
            socialProvidersRepository = socialProvidersRepository,
            navigationAnalytics = tabTracking,
            inFeedPlacementRepository = inFeedPlacementRepository,
            mainContext = mainContext,
            ioContext = ioContext,
            consentRepository = consentRepository,
        )
    }

    /**
     * TabOpened is mapped through the shared entry name, so Tab.EDIT_OPENED becomes
     * MenuItemId.EDIT_OPENED. A Tab entry with no MenuItemId of the same name would make valueOf
     * throw IllegalArgumentException.
     */
    private fun MainEvent.toIntent(): MainContract.Intent = when (this) {
        is MainEvent.NavSelected -> MainContract.Intent.NavItemClicked(navTab)
        is MainEvent.TabOpened -> MainContract.Intent.MenuItemClicked(MainContract.MenuItemId.valueOf(tab.name))
        MainEvent.Bootstrapped -> MainContract.Intent.Finished
        MainEvent.UserInteraction -> MainContract.Intent.Opened
    }

    /**
     * Ready replaces both account flags, copies isOnline into isNetworkAvailable and marks the
     * state bootstrapped. Repeated Ready messages only overwrite the same fields.
     */
    private object MainReducer : Reducer<MainContract.State, MainContract.Bootstrap> {
        override fun MainContract.State.reduce(msg: MainContract.Bootstrap): MainContract.State = when (msg) {
            is MainContract.Bootstrap.Ready -> copy(
                isLoggedIn = msg.isLoggedIn,
                isSubscribed = msg.isSubscribed,
                isNetworkAvailable = msg.isOnline,
                isBootstrapped = true,
            )
        }
    }
}
