package tracker

/**
 * Bookmark events and the topic page's started / viewed / ended events, each with the screen's
 * page type.
 */
interface BookmarkArticleAnalytics {
    fun trackAdded(pageScreenType: String)
    fun trackRemoved(pageScreenType: String)
    fun trackTapped(pageScreenType: String)
    fun trackStarted(pageScreenType: String)
    fun trackViewed(pageScreenType: String)
    fun trackEnded(pageScreenType: String)
}
