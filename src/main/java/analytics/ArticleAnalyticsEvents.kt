/*
 * Each track method names one event and hands it to send, which attaches the article's id under
 * the "article ID" property. Nothing here keeps state, so calling a method twice sends the event
 * twice.
 */
package analytics

import com.jaltevio.domain.model.ArticleUi
import service.AnalyticsService

/**
 * The article screen's analytics events for one article. Each event goes to the analytics service
 * with the article's id.
 */
class ArticleAnalyticsEvents(
    private val articleUi: ArticleUi,
    private val analytics: AnalyticsService
) {
    fun trackArticleViewed() = send("article viewed")
    fun trackScreenView() = send("screen view")
    fun trackArticlePaused() = send("article paused")
    /**
     * The name carries the threshold's percentage: SCROLL_50_PERCENT sends "scroll depth 50".
     */
    fun trackScrollDepth(threshold: ScrollThreshold) = send("scroll depth ${threshold.percentage}")
    fun trackShareClicked() = send("share clicked")
    fun trackArticleShared() = send("article shared")
    fun trackSaveClicked() = send("save clicked")
    fun trackArticleSaved() = send("article saved")
    fun trackArticleUnsaved() = send("article unsaved")
    fun trackTextToSpeechClicked() = send("text to speech clicked")
    fun trackSubscriptionWallShown() = send("subscription wall shown")
    fun trackRegistrationWallShown() = send("registration wall shown")

    private fun send(event: String) = analytics.track(event, mapOf("article ID" to articleUi.id))
}
