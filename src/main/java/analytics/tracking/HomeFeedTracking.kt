/*
 * Callbacks the home feed reports to analytics: its showing, article views, bookmark changes and
 * page views.
 */
package analytics.tracking

import tracker.ArticleAnalyticsData

interface HomeFeedTracking {
    fun onHomeFeedShown()
    fun onArticleViewed(articleAnalyticsData: ArticleAnalyticsData)
    fun onBookmarkAdded()
    fun onBookmarkRemoved()
    fun onBookmarkTapped()
    fun trackPageViewed()
}
