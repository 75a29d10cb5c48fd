/*
 * Implements SiteConfig from three sources. AppValues supplies site identity and account values,
 * Android resources supply app ids, flags and layout numbers, and the package name and logo are
 * constants. The app label is resolved once at construction; every other resource-backed getter
 * reads resources again on each call.
 */
package app.config

import android.content.Context
import androidx.annotation.DrawableRes

class SiteConfigProvider(ctx: Context) : SiteConfig {

    private val resources = ctx.resources
    /**
     * Resolved through labelRes once in the constructor, so getAppName returns this stored text.
     */
    private val appLabel = resources.getString(ctx.applicationInfo.labelRes)

    override fun getSiteDomain(): String = AppValues.getSiteDomain()

    override fun getSiteCode(): String = AppValues.getSiteCode()

    override fun getSiteAccountId(): String = AppValues.getSiteAccountId()

    override fun getSiteSecret(): String = AppValues.getSiteSecret()

    override fun getSiteKeyName(): String = AppValues.getSiteKeyName()

    override fun getAppName(): String = appLabel

    /**
     * The package name is a constant here, not read from the context.
     */
    override fun getAppPackage(): String = "com.example.dailynews"

    override fun getBrandName(): String = AppValues.getBrandName()

    override fun getFacebookAppId(): String = resources.getString(R.string.facebook_app_id)

    override fun getTeadsPlacementId(): Int = resources.getInteger(R.integer.teads_placement_id)

    override fun getPublisherName(): String = resources.getString(R.string.publisher_name)

    override fun getTeaserSpans(): SiteConfig.TeaserSpans {
        // Returns a new TeaserSpans on each call, built from three integer resources: the total
        // span count and the spans taken by large and small teasers.
        return SiteConfig.TeaserSpans(
            teaserListSpanCount = resources.getInteger(R.integer.teaser_list_span_count),
            teaserListSpanSizeLargeTeaser = resources.getInteger(R.integer.teaser_list_span_size_large_teaser),
            teaserListSpanSizeSmallTeaser = resources.getInteger(R.integer.teaser_list_span_size_small_teaser)
        )
    }

    override fun isImageAlternatesEnabled(): Boolean = resources.getBoolean(R.bool.image_alternates_enabled)

    override fun isSubscriptionEnabled(): Boolean = resources.getBoolean(R.bool.subscription_enabled)

    /**
     * The getter annotation marks the returned Int as a drawable resource id for lint checks.
     */
    @get:DrawableRes
    override val appLogoResId: Int
        get() = R.drawable.ic_app_logo
}
