package tracker

/** The term of a subscription; value is its analytics name. */
enum class SubscriptionTerm(val value: String) {
    MONTHLY("monthly"),
    YEARLY("yearly")
}
