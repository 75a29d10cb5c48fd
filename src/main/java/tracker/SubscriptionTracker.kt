/*
 * Subscription funnel events, each tagged with its trigger; failures add an error code.
 */
package tracker

interface SubscriptionTracker {
    fun trackSubscriptionSuccess(trigger: SubscriptionTrigger2, term: SubscriptionTerm)
    fun trackPaymentTriggered(trigger: SubscriptionTrigger2, term: SubscriptionTerm)
    fun trackSubscriptionValuePropOpened(trigger: SubscriptionTrigger2)
    fun trackSubscriptionFailed(trigger: SubscriptionTrigger2, term: SubscriptionTerm, errorCode: Int)
}
