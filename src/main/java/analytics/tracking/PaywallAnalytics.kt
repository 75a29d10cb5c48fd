/*
 * Sends metered paywall and regwall hit events only if the trackingEnabled flag is true when each
 * method runs; otherwise nothing is recorded.
 */
package analytics.tracking

import consent.TrackingInitializer
import service.AnalyticsService

class PaywallAnalytics(
    private val analyticsService: AnalyticsService,
    private val initializer: TrackingInitializer
) : PaywallTracking, TrackingInitializer by initializer {

    override fun onMeteredPaywallHit() {
        if (trackingEnabled.get()) analyticsService.track("metered paywall hit")
    }

    override fun onMeteredRegwallHit() {
        if (trackingEnabled.get()) analyticsService.track("metered regwall hit")
    }


}
