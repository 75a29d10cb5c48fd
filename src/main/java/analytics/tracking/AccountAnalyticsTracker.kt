/*
 * Reports account events (login, registration, profile and password changes, logout) to the
 * analytics service as named events with trigger, provider and error-code properties. Consent
 * comes from the delegated TrackingInitializer: each event is sent only while its trackingEnabled
 * flag reads true at call time. Login is the one event here that also updates Chartbeat and
 * Marfeel login state. That update and flush both run without checking the flag.
 */
package analytics.tracking

import tracker.LoginProvider
import tracker.LoginTrigger
import tracker.MarfeelTracker
import tracker.RegistrationTracker
import chartbeat.ChartbeatManager
import service.AnalyticsService
import subscription.SubscriptionRepository
import consent.TrackingInitializer

/**
 * trackingEnabled is supplied by Kotlin interface delegation, so every check below reads whatever
 * the initializer's trackingEnabled returns rather than a copy held by this class.
 */
internal class AccountAnalyticsTracker(
    private val analytics: AnalyticsService,
    private val chartbeat: ChartbeatManager,
    private val marfeelTracker: MarfeelTracker,
    private val subscriptionRepository: SubscriptionRepository,
    initializer: TrackingInitializer
) : TrackingInitializer by initializer,
    RegistrationTracker {
    /**
     * The error code goes in as an Int under "profile error code", the same key that
     * trackProfileCreatedError uses.
     */
    override fun trackUserLoginError(trigger: LoginTrigger, provider: LoginProvider, errorCode: Int) {
        if (trackingEnabled.get()) {
            analytics.track(
                "user login error",
                mapOf(
                    "login trigger" to trigger.value,
                    "login provider" to provider.value,
                    "profile error code" to errorCode
                )
            )
        }
    }

    override fun trackUserLogin(trigger: LoginTrigger, provider: LoginProvider) {
        // Chartbeat and Marfeel are told about the login before the consent check, so they learn
        // of it even when analytics events are off. Each line calls isSubscribed() on its own
        // rather than sharing one read.
        chartbeat.setLoggedIn(true, subscriptionRepository.isSubscribed())
        marfeelTracker.setLoggedIn(true, subscriptionRepository.isSubscribed())
        if (trackingEnabled.get()) {
            analytics.track(
                "user login",
                mapOf(
                    "login trigger" to trigger.value,
                    "login provider" to provider.value
                )
            )
        }
    }

    override fun trackPasswordUpdated() {
        if (trackingEnabled.get()) {
            analytics.track("password updated")
        }
    }

    /**
     * Sends the same trigger and provider keys as login, so the two events can be compared by
     * those properties.
     */
    override fun trackProfileCreated(trigger: LoginTrigger, provider: LoginProvider) {
        if (trackingEnabled.get()) {
            analytics.track(
                "profile created",
                mapOf("login trigger" to trigger.value,
                    "login provider" to provider.value)
            )
        }
    }

    override fun trackProfileChanged() {
        if (trackingEnabled.get()) {
            analytics.track("profile changed")
        }
    }

    override fun trackRegistrationValuePropOpened(trigger: LoginTrigger) {
        if (trackingEnabled.get()) {
            analytics.track(
                "registration value prop opened",
                mapOf("login trigger" to trigger.value)
            )
        }
    }

    override fun trackPasswordReset() {
        if (trackingEnabled.get()) {
            analytics.track("password reset")
        }
    }

    override fun trackPasswordResetRequested() {
        if (trackingEnabled.get()) {
            analytics.track("password reset requested")
        }
    }

    override fun trackProfileDeleted() {
        if (trackingEnabled.get()) {
            analytics.track("profile deleted")
        }
    }

    override fun trackUserLogout() {
        if (trackingEnabled.get()) {
            analytics.track("user logout")
        }
    }

    override fun trackProfileVerified() {
        if (trackingEnabled.get()) {
            analytics.track("profile verified")
        }
    }

    /**
     * Carries the same three keys as trackUserLoginError, differing only in the event name.
     */
    override fun trackProfileCreatedError(trigger: LoginTrigger, provider: LoginProvider, errorCode: Int) {
        if (trackingEnabled.get()) {
            analytics.track(
                "profile created error",
                mapOf("login trigger" to trigger.value,
                    "login provider" to provider.value,
                    "profile error code" to errorCode)
            )
        }
    }

    /**
     * Forwards without checking trackingEnabled, so a flush still reaches the analytics service
     * when consent is off.
     */
    override fun flush() {
        analytics.flush()
    }
}
