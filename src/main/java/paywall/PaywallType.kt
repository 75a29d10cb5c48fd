package paywall

/**
 * The kind of wall in force. SubscriptionAndRegistration is a metered wall that stands for both
 * walls at once.
 */
sealed class PaywallType {
    open class Metered : PaywallType()
    class SubscriptionAndRegistration : Metered()
    object Registration : PaywallType()
    object Subscription : PaywallType()
    object None : PaywallType()
}
