/*
 * Builds the 'article opened' event for an article, turning either an ArticleSource or an
 * AnalyticsSectionType into the page type string. Each send tracks the event again with the
 * article's id, headline and that page type.
 */
package tracker

import analytics.tracking.ArticleSource
import page.toPageType
import section.AnalyticsSectionType
import service.AnalyticsService

class ArticleAnalyticsFactoryImpl(
    private val analytics: AnalyticsService
) : ArticleAnalyticsEvents.ArticleAnalyticsFactory {

    override fun create(data: ArticleAnalyticsData, source: ArticleSource): ArticleAnalyticsEvents =
        event(data, source.pageType)

    override fun create(data: ArticleAnalyticsData, sectionType: AnalyticsSectionType): ArticleAnalyticsEvents =
        event(data, sectionType.toPageType())

    private fun event(data: ArticleAnalyticsData, pageType: String) = object : ArticleAnalyticsEvents {
        override fun send() {
            analytics.track(
                "article opened",
                mapOf("article ID" to data.id, "headline" to data.headline, "page/screen type" to pageType)
            )
        }
    }
}
