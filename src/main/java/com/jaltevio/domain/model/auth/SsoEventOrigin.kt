package com.jaltevio.domain.model.auth

/**
 * Where a sign-in was asked for.
 */
sealed class SsoEventOrigin {
    object Paywall : SsoEventOrigin()
    data class SavedArticles(val trigger: Trigger) : SsoEventOrigin()
}
