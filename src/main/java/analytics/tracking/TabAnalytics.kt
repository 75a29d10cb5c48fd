/*
 * Sends one fixed-name event per opened tab through analyticsService, with no properties and no
 * consent or tracking check in this class.
 */
package analytics.tracking

import service.AnalyticsService

class TabAnalytics(private val analyticsService: AnalyticsService) : TabTracking {
    /**
     * Each tab method maps to exactly one event name, so adding a tab means adding a method and a
     * distinct name here.
     */
    override fun onMyNewsTabOpened() {
        analyticsService.track("my news tab opened")
    }

    override fun onHomeFeedTabOpened() {
        analyticsService.track("home feed tab opened")
    }

    override fun onPuzzlesTabOpened() {
        analyticsService.track("puzzles tab opened")
    }

    override fun onPodcastsTabOpened() {
        analyticsService.track("podcasts tab opened")
    }

    override fun onSettingsTabOpened() {
        analyticsService.track("settings tab opened")
    }

    override fun onPremiumTabOpened() {
        analyticsService.track("premium tab opened")
    }
}
