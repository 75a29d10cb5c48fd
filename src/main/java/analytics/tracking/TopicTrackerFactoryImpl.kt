/*
 * Builds a new TopicAnalyticsFacade on each call. The facade gets the collaborators the factory
 * holds (analytics service, Chartbeat, Marfeel, bookmark and article analytics, consent
 * repository) plus the topic's own analytics data. Nothing is cached, so every call returns a
 * separate facade.
 */
package analytics.tracking

import chartbeat.ChartbeatManager
import consent.ConsentRepository
import service.AnalyticsService
import tracker.ArticleAnalyticsEvents.ArticleAnalyticsFactory
import tracker.BookmarkArticleAnalytics
import tracker.MarfeelTracker
import tracker.TopicAnalyticsData

class TopicTrackerFactoryImpl(
    private val analytics: AnalyticsService,
    private val chartbeat: ChartbeatManager,
    private val marfeelTracker: MarfeelTracker,
    private val bookmarkArticleAnalytics: BookmarkArticleAnalytics,
    private val articleAnalyticsFactory: ArticleAnalyticsFactory,
    private val consentRepository: ConsentRepository
) : TopicTrackerFactory {
    override fun createTopicTracker(analyticsData: TopicAnalyticsData) = TopicAnalyticsFacade(
        analytics, chartbeat, marfeelTracker, bookmarkArticleAnalytics, articleAnalyticsFactory,
        consentRepository, analyticsData
    )
}
