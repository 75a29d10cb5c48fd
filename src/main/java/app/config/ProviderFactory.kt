/*
 * Builds configuration objects from Android resources. The push and analytics configs wrap the
 * Context in provider classes that read resources when asked. The API, layout and publisher
 * configs are data objects filled in at creation time. LayoutConfig differs by holding a lambda
 * for isLandscape, so orientation is checked each time it is called.
 */
package app.config

import android.content.Context
import android.content.res.Configuration
import android.net.Uri

object ProviderFactory {
    fun createUrbanAirshipConfig(context: Context): UrbanAirshipConfig {
        return UrbanAirshipConfigProvider(context)
    }

    fun createAnalyticsConfig(context: Context): AnalyticsConfig {
        return AnalyticsConfigProvider(context)
    }

    fun createApiConfig(context: Context): ApiConfig {
        // Only the host comes from resources; the version fields and the debug flag are fixed in
        // code.
        val baseUrl = context.getString(R.string.base_url)
        return ApiConfig(
            versionCode = 393,
            versionName = "9.3.3",
            host = baseUrl,
            debug = false
        )
    }

    fun createLayoutConfig(context: Context): LayoutConfig {
        return LayoutConfig(
            isTablet = context.resources.getBoolean(R.bool.is_tablet),
            isLandscape = { context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE }
        )
    }

    fun createPublisherConfig(context: Context): PublisherConfig {
        val resources = context.resources
        val authenticateHost = resources.getString(R.string.main_app_domain)
        val authenticateUrl = buildAuthUrl(authenticateHost)
        // Entitlements use exactly the same URL as authentication.
        val entitlementsUrl = authenticateUrl
        val publisherId = AppValues.getPublisherId()
        val name = resources.getString(R.string.lr_publication_name)
        // assetHost reads the same main_app_domain resource as the authentication host.
        val assetHost = resources.getString(R.string.main_app_domain)
        return PublisherConfig(
            publicationId = "YOUR_PUBLICATION_ID",
            publisherId = publisherId,
            publisherName = "examplepublisher",
            publicationName = name,
            authenticateUrl = authenticateUrl,
            entitlementsUrl = entitlementsUrl,
            assetHost = assetHost
        )
    }

    /**
     * Builds an https URI with the given host as its authority and the path /auth. The host is
     * placed in the authority unchanged, so a port included in it is kept.
     */
    private fun buildAuthUrl(authenticateHost: String): String {
        return Uri.Builder()
            .scheme("https")
            .authority(authenticateHost)
            .path("/auth")
            .build()
            .toString()
    }
}
