/*
 * Sends one fixed event name per shortcut action through the analytics service; nothing else goes
 * along.
 */
package jc

import service.AnalyticsService

class ShortcutsAnalyticsRepository(private val analyticsService: AnalyticsService) {
    fun trackHomeFeedOpened() {
        analyticsService.track("shortcut home feed opened")
    }

    fun trackEditOpened() {
        analyticsService.track("shortcut edit opened")
    }
}
