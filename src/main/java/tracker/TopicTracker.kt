/*
 * A topic page's analytics: its lifecycle, page views, navigation and articles opened.
 */
package tracker

interface TopicTracker {
    fun trackTopicStarted()
    fun trackTopicViewed()
    fun trackTopicEnded()
    fun trackArticleOpened(analyticsData: ArticleAnalyticsData)
    fun trackTopicNavigation()
    fun trackPageViewed()
}
