/*
 * Sends soft-nag displayed and dismissed events, with no properties, only while the delegated
 * TrackingInitializer's trackingEnabled flag is true.
 */
package analytics.tracking

import tracker.SoftNagTracker
import service.AnalyticsService
import consent.TrackingInitializer

internal class SoftNagAnalyticsTracker(
    private val analytics: AnalyticsService,
    initializer: TrackingInitializer
) : TrackingInitializer by initializer,
    SoftNagTracker {

    override fun trackSoftNagDisplayed() {
        if (trackingEnabled.get()) {
            analytics.track("soft nag displayed")
        }
    }

    override fun trackSoftNagDismissed() {
        if (trackingEnabled.get()) {
            analytics.track("soft nag dismissed")
        }
    }
}
