/*
 * Reports analytics for one topic screen described by topicAnalyticsData: a section, latest news,
 * saved articles, tag or author. A consent flag starts from the consent repository's current value
 * and is kept in step by a collector in the facade's own coroutine scope, which release() cancels.
 * The topic type decides the section type (and from it the page type) and which Chartbeat and
 * Marfeel calls navigation makes. Started, viewed and ended events are dropped without consent,
 * and page viewed omits the section name. Article-opened and navigation calls ignore the flag.
 */
package analytics.tracking

import java.util.concurrent.atomic.AtomicBoolean
import tracker.ArticleAnalyticsData
import tracker.ArticleAnalyticsEvents.ArticleAnalyticsFactory
import tracker.BookmarkArticleAnalytics
import tracker.MarfeelTracker
import tracker.TopicAnalyticsData
import tracker.TopicAnalyticsData.TopicType
import tracker.TopicTracker
import chartbeat.ChartbeatManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import section.AnalyticsSectionType
import service.AnalyticsService
import page.toPageType
import consent.ConsentRepository

class TopicAnalyticsFacade(
    private val analytics: AnalyticsService,
    private val chartbeat: ChartbeatManager,
    private val marfeelTracker: MarfeelTracker,
    private val bookmarkArticleAnalytics: BookmarkArticleAnalytics,
    private val articleAnalyticsFactory: ArticleAnalyticsFactory,
    private val consentRepository: ConsentRepository,
    val topicAnalyticsData: TopicAnalyticsData
) : TopicTracker {

    /**
     * Seeded synchronously from the current consent value so the flag is correct before the
     * collector first runs.
     */
    private val enabled = AtomicBoolean(consentRepository.consent.value)

    /**
     * SupervisorJob keeps one failing child from cancelling the scope. With no dispatcher given,
     * launched coroutines run on Dispatchers.Default.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob())
    init {
        // Keep the enabled flag in sync with the consent state
        coroutineScope.launch {
            // stateIn suspends until a first value arrives, hence the outer launch. launchIn then
            // collects in a second coroutine of the same scope, and release() stops both.
            consentRepository.consent.stateIn(coroutineScope).onEach {
                enabled.set(it)
            }.launchIn(coroutineScope)
        }
    }

    /**
     * Ends the consent collector, which would otherwise keep this facade alive. The facade's owner
     * calls it when its topic screen is destroyed.
     */
    fun release() = coroutineScope.cancel()

    private fun pageType(): String = sectionType().toPageType()

    /**
     * Latest news and saved articles get fixed names; sections, tags and authors use their title.
     * A tag titled "Climate" reports "Climate".
     */
    private fun sectionName(): String = when (topicAnalyticsData.type) {
        TopicType.LATEST_NEWS_SECTION -> "My News Latest"
        TopicType.SAVED_ARTICLES -> "Saved Articles"
        else -> topicAnalyticsData.title
    }

    override fun trackTopicStarted() {
        if (!enabled.get()) return
        bookmarkArticleAnalytics.trackStarted(pageType())
    }

    override fun trackTopicViewed() {
        if (!enabled.get()) return
        bookmarkArticleAnalytics.trackViewed(pageType())
    }

    override fun trackTopicEnded() {
        if (!enabled.get()) return
        bookmarkArticleAnalytics.trackEnded(pageType())
    }

    override fun trackArticleOpened(analyticsData: ArticleAnalyticsData) {
        // Not gated by consent. A new article tracker is created on every call, tagged with this
        // topic's section type.
        articleAnalyticsFactory.create(analyticsData, sectionType()).trackOpened()
    }

    override fun trackTopicNavigation() {
        // Chartbeat gets a distinct call for each of the five topic types, and a new TopicType
        // needs its own branch here.
        when (topicAnalyticsData.type) {
            TopicType.SECTION ->
                chartbeat.trackSection(
                    sectionName = topicAnalyticsData.section + "_" + topicAnalyticsData.id,
                    friendlyName = topicAnalyticsData.title
                )

            TopicType.LATEST_NEWS_SECTION -> {
                chartbeat.trackLatestNews()
            }
            TopicType.SAVED_ARTICLES ->
                chartbeat.trackSavedArticles()

            TopicType.TAG ->
                chartbeat.trackTag(
                    id = topicAnalyticsData.id,
                    title = topicAnalyticsData.title
                )

            TopicType.AUTHOR ->
                chartbeat.trackAuthor(
                    id = topicAnalyticsData.id,
                    title = topicAnalyticsData.title
                )
        }
        // Marfeel has dedicated calls only for latest news and saved articles; sections, tags and
        // authors all go through trackSection with the title.
        when (topicAnalyticsData.type) {
            TopicType.LATEST_NEWS_SECTION ->
                marfeelTracker.trackLatestNews()
            TopicType.SAVED_ARTICLES ->
                marfeelTracker.trackSavedArticles()
            else ->
                marfeelTracker.trackSection(sectionName = topicAnalyticsData.title)
        }
    }

    /**
     * "page viewed" is always sent with the page type. The section name is added only while
     * consent is on.
     */
    override fun trackPageViewed() {
        val properties = mutableMapOf<String, String>()
        properties["page/screen type"] = pageType()
        if (enabled.get()) {
            properties["section name"] = sectionName()
        }
        analytics.track("page viewed", properties)
    }

    /**
     * Sections, latest news and saved articles map to SECTION; tags and authors map to TOPIC. This
     * result feeds both pageType() and the article tracker factory.
     */
    fun sectionType() = when (topicAnalyticsData.type) {
        TopicType.SECTION,
        TopicType.LATEST_NEWS_SECTION,
        TopicType.SAVED_ARTICLES -> AnalyticsSectionType.SECTION
        TopicType.TAG,
        TopicType.AUTHOR -> AnalyticsSectionType.TOPIC
    }
}
