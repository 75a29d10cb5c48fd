/*
 * Per-site settings read through getters: identity, brand and app names, the Facebook id, the
 * Teads placement, the logo and feature switches. TeaserSpans groups the teaser list's column
 * count with the spans a large teaser and a small teaser take.
 */
package app.config

interface SiteConfig {
    fun getSiteDomain(): String
    fun getSiteCode(): String
    fun getSiteAccountId(): String
    fun getSiteSecret(): String
    fun getSiteKeyName(): String
    fun getAppName(): String
    fun getAppPackage(): String
    fun getBrandName(): String
    fun getFacebookAppId(): String
    fun getTeadsPlacementId(): Int
    fun getPublisherName(): String
    fun getTeaserSpans(): TeaserSpans
    fun isImageAlternatesEnabled(): Boolean
    fun isSubscriptionEnabled(): Boolean
    val appLogoResId: Int

    data class TeaserSpans(
        val teaserListSpanCount: Int,
        val teaserListSpanSizeLargeTeaser: Int,
        val teaserListSpanSizeSmallTeaser: Int
    )
}
