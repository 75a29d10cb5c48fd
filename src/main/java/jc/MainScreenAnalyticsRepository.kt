/*
 * Sends the fixed "app launched" event through the shared analytics service.
 */
package jc

import service.AnalyticsService

class MainScreenAnalyticsRepository(private val analyticsService: AnalyticsService) {
    fun trackMirrorLaunched() {
        analyticsService.track("app launched")
    }
}
