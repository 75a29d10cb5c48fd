package tracker

/** What led to a subscription offer; value is its analytics name. */
enum class SubscriptionTrigger2(val value: String) {
    AD_FREE("ad free"),
    TEXT_TO_SPEECH("text to speech"),
    UNLIMITED_ARTICLES("unlimited articles")
}
