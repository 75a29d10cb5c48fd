/*
 * Records home feed analytics. Showing the feed goes to chartbeatManager and marfeelTracker, and
 * article views become an ArticleAnalyticsFactory event tagged ArticleSource.HOME. Bookmark
 * actions and page views go through analyticsService. A coroutine started in the constructor
 * copies the consent flow into an AtomicBoolean, which the bookmark methods and trackPageViewed
 * read without suspending. The feed-shown and article-viewed paths send their events without
 * reading that flag.
 */
package analytics.tracking

import chartbeat.ChartbeatManager
import consent.ConsentRepository
import service.AnalyticsService
import tracker.ArticleAnalyticsData
import tracker.ArticleAnalyticsEvents.ArticleAnalyticsFactory
import tracker.BookmarkArticleAnalytics
import tracker.MarfeelTracker
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class HomeFeedAnalytics(
    private val analyticsService: AnalyticsService,
    private val bookmarkArticleAnalytics: BookmarkArticleAnalytics,
    private val articleAnalyticsFactory: ArticleAnalyticsFactory,
    private val chartbeatManager: ChartbeatManager,
    private val marfeelTracker: MarfeelTracker,
    private val consentRepository: ConsentRepository
) : HomeFeedTracking {

    /**
     * Holds the latest value from consentRepository.trackingConsent(). It stays false until the first
     * emission, so until then bookmark events are dropped and the section name is left out.
     */
    private val consentGiven = AtomicBoolean(false)

    /**
     * With SupervisorJob, a failure in one child coroutine does not cancel the other. Nothing in
     * this class cancels the scope, so consent collection runs for as long as the flow keeps
     * emitting.
     */
    private val scope = CoroutineScope(SupervisorJob())

    init {
        // stateIn(scope) suspends until the first consent value arrives. launchIn then starts a
        // second coroutine that writes every later value into consentGiven. The StateFlow skips
        // repeated equal values.
        scope.launch {
            consentRepository.trackingConsent()
                .stateIn(scope)
                .onEach {
                    consentGiven.set(it)
                }.launchIn(scope)
        }
    }

    override fun onHomeFeedShown() {
        chartbeatManager.trackHomeFeed()
        marfeelTracker.trackHomeFeed()

    }

    override fun onArticleViewed(articleAnalyticsData: ArticleAnalyticsData) {
        articleAnalyticsFactory.create(articleAnalyticsData, ArticleSource.HOME).send()
    }

    override fun onBookmarkAdded() {
        // While consent is false, events are dropped rather than queued, so bookmark actions
        // before the first consent emission are never sent.
        if (!consentGiven.get()) return

        bookmarkArticleAnalytics.trackAdded("home")
    }

    override fun onBookmarkRemoved() {
        if (!consentGiven.get()) return

        bookmarkArticleAnalytics.trackRemoved("home")
    }

    override fun onBookmarkTapped() {
        if (!consentGiven.get()) return

        bookmarkArticleAnalytics.trackTapped("home")
    }

    override fun trackPageViewed() {
        // The section name is added only with consent. With consent true the map is {page/screen
        // type=home, section name=Home Feed}; with consent false it holds only the page type.
        analyticsService.track(
            "page viewed",
            mutableMapOf<String, String>().apply {
                this["page/screen type"] = "home"
                if (consentGiven.get()) this["section name"] = "Home Feed"
            }
        )
    }

}
