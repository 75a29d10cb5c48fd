/*
 * Implements BookmarkArticleAnalytics by turning each callback into one analyticsService.track
 * call. Each method has its own fixed event name, and its only property, "page/screen type",
 * carries the caller's argument unchanged. Nothing here checks consent, so callers such as
 * HomeFeedAnalytics decide whether to call at all.
 */
package analytics.tracking

import service.AnalyticsService
import tracker.BookmarkArticleAnalytics

class BookmarkAnalyticsTracker(private val analyticsService: AnalyticsService) :
    BookmarkArticleAnalytics {

    override fun trackAdded(pageScreenType: String) {
        analyticsService.track("article bookmarked", mapOf("page/screen type" to pageScreenType))
    }

    override fun trackRemoved(pageScreenType: String) {
        analyticsService.track("article removed from bookmarks", mapOf("page/screen type" to pageScreenType))
    }

    override fun trackTapped(pageScreenType: String) {
        analyticsService.track("article bookmark tapped", mapOf("page/screen type" to pageScreenType))
    }

    /**
     * The topic start, view and end events use the same property key as the bookmark events, so
     * one screen identifier string serves both kinds of event.
     */
    override fun trackStarted(pageScreenType: String) {
        analyticsService.track("topic started", mapOf("page/screen type" to pageScreenType))
    }

    override fun trackViewed(pageScreenType: String) {
        analyticsService.track("topic viewed", mapOf("page/screen type" to pageScreenType))
    }

    override fun trackEnded(pageScreenType: String) {
        analyticsService.track("topic ended", mapOf("page/screen type" to pageScreenType))
    }

}
