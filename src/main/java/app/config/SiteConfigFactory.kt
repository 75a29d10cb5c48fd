/*
 * Returns a SiteConfigProvider over the given Context as the SiteConfig implementation.
 */
package app.config

import android.content.Context

object SiteConfigFactory {
    fun createSiteConfig(context: Context): SiteConfig {
        return SiteConfigProvider(context)
    }
}
