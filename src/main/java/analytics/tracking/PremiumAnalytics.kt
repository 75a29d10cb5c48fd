/*
 * Records premium section activity. The three tap events go to analyticsService only while
 * trackingEnabled reads true. A premium visit is always forwarded to marfeelTracker.
 */
package analytics.tracking

import consent.TrackingInitializer
import service.AnalyticsService
import tracker.MarfeelTracker

class PremiumAnalytics(
    private val analyticsService: AnalyticsService,
    private val marfeelTracker: MarfeelTracker,
    private val initializer: TrackingInitializer
) : PremiumTracking, TrackingInitializer by initializer {

    override fun onPremiumPuzzlesTapped() {
        if (trackingEnabled.get()) analyticsService.track("premium puzzles tapped")
    }

    override fun onPremiumNewsBriefingTapped() {
        if (trackingEnabled.get()) analyticsService.track("premium news briefing tapped")
    }

    override fun onPremiumEditTapped() {
        if (trackingEnabled.get()) analyticsService.track("premium edit tapped")
    }

    override fun onPremiumVisited() {
        // Unlike the tap events, this call does not check trackingEnabled.
        marfeelTracker.trackPremium()
    }
}
