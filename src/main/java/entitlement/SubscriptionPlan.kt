/*
 * The subscription plan states: none, monthly or yearly.
 */
package entitlement

enum class SubscriptionPlan {
    NONE,
    MONTHLY,
    YEARLY
}
