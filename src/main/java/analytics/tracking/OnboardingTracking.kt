/*
 * Analytics callbacks for when onboarding is shown and when it is dismissed.
 */
package analytics.tracking

interface OnboardingTracking {
    fun onOnboardingDismissed()
    fun onOnboardingDisplayed()
}
