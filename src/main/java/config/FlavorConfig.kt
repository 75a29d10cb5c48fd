package config

import android.content.Context
import app.R

/**
 * The settings of the app's build flavour, from its resources.
 */
class FlavorConfig(context: Context) {
    private val resources = context.resources

    val adSiteKey: String = resources.getString(R.string.ad_site_key)

    fun isSubscriptionEnabled(): Boolean = resources.getBoolean(R.bool.subscription_enabled)
}
