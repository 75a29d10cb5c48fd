/*
 * Sends the onboarding dismissed and displayed events only when the trackingEnabled flag reads
 * true at the moment of the call; otherwise the event is dropped, not delayed.
 */
package analytics.tracking

import consent.TrackingInitializer
import service.AnalyticsService

class OnboardingAnalytics(
    private val analyticsService: AnalyticsService,
    private val initializer: TrackingInitializer
) : OnboardingTracking, TrackingInitializer by initializer {

    override fun onOnboardingDismissed() {
        if (trackingEnabled.get()) analyticsService.track("onboarding dismissed")
    }

    override fun onOnboardingDisplayed() {
        if (trackingEnabled.get()) analyticsService.track("onboarding displayed")
    }

}
