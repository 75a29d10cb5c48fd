package tracker

import analytics.tracking.ArticleSource
import section.AnalyticsSectionType

/**
 * The "article opened" event of one article, made by the factory for the page it was opened
 * from. send and trackOpened both send it.
 */
interface ArticleAnalyticsEvents {
    fun send()

    fun trackOpened() = send()

    interface ArticleAnalyticsFactory {
        fun create(data: ArticleAnalyticsData, source: ArticleSource): ArticleAnalyticsEvents
        fun create(data: ArticleAnalyticsData, sectionType: AnalyticsSectionType): ArticleAnalyticsEvents
    }
}
