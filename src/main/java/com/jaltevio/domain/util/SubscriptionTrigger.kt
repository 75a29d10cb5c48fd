package com.jaltevio.domain.util

/**
 * What made the reader open the subscription offer.
 */
enum class SubscriptionTrigger {
    TEXT_2_SPEECH,
    UNLIMITED_ARTICLES,
    AD_FREE
}
