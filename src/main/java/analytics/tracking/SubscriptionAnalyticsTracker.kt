/*
 * Reports subscription funnel events (value prop opened, payment triggered, success, failure),
 * sending trigger and term values as properties. Each event is sent only while the delegated
 * TrackingInitializer's trackingEnabled flag is true.
 */
package analytics.tracking

import tracker.MarfeelTracker
import tracker.SubscriptionTerm
import tracker.SubscriptionTrigger2
import tracker.SubscriptionTracker
import chartbeat.ChartbeatManager
import service.AnalyticsService
import consent.TrackingInitializer

internal class SubscriptionAnalyticsTracker(
    private val analytics: AnalyticsService,
    private val chartbeat: ChartbeatManager,
    private val marfeelTracker: MarfeelTracker,
    initializer: TrackingInitializer
) : TrackingInitializer by initializer,
    SubscriptionTracker {

    override fun trackSubscriptionSuccess(trigger: SubscriptionTrigger2, term: SubscriptionTerm) {
        // Chartbeat and Marfeel are updated before the consent check, so a successful subscription
        // reaches them even with analytics events off. Marfeel gets only the subscribed argument
        // by name.
        chartbeat.trackSubscription()
        marfeelTracker.setLoggedIn(subscribed = true)
        if (trackingEnabled.get()) {
            analytics.track(
                "subscription success",
                mapOf(
                    "subscription trigger" to trigger.value,
                    "subscription term" to term.value
                )
            )
        }
    }

    /**
     * Carries the same trigger and term keys as the success event, so a payment attempt can be
     * matched to its outcome.
     */
    override fun trackPaymentTriggered(trigger: SubscriptionTrigger2, term: SubscriptionTerm) {
        if (trackingEnabled.get()) {
            analytics.track(
                "payment triggered",
                mapOf(
                    "subscription trigger" to trigger.value,
                    "subscription term" to term.value
                )
            )
        }
    }

    override fun trackSubscriptionValuePropOpened(trigger: SubscriptionTrigger2) {
        if (trackingEnabled.get()) {
            analytics.track(
                "subscription value prop opened",
                mapOf("subscription trigger" to trigger.value)
            )
        }
    }

    /**
     * Uses "subscription error code", a key distinct from the "profile error code" used by account
     * events.
     */
    override fun trackSubscriptionFailed(trigger: SubscriptionTrigger2, term: SubscriptionTerm, errorCode: Int) {
        if (trackingEnabled.get()) {
            analytics.track(
                "subscription failed",
                mapOf(
                    "subscription trigger" to trigger.value,
                    "subscription term" to term.value,
                    "subscription error code" to errorCode
                )
            )
        }
    }
}
