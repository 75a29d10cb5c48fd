/*
 * Sends the fixed "main screen opened" event, with no topic details.
 */
package jc

import service.AnalyticsService

class TopicAnalyticsRepository(private val analyticsService: AnalyticsService) {
    fun trackOpened() {
        analyticsService.track("main screen opened")
    }
}
