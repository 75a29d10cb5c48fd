package app.config

import android.content.Context
import android.content.res.Configuration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConfigProvidersTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun analyticsConfigReadsResourcesAndStripsWwwFromChartbeatDomain() {
        val config = ProviderFactory.createAnalyticsConfig(context)
        assertEquals("dailynews.example.com", config.getChartbeatDomain())
        assertEquals("Daily News Android", config.getAnalyticsAppName())
        assertEquals("1234", config.getMarfeelAccountId())
        assertEquals("amplitude-consented-key", config.getAmplitudeConsentedKey())
        assertTrue(config.isMarfeelEnabled())
    }

    @Test
    fun urbanAirshipConfigReadsResources() {
        val config = ProviderFactory.createUrbanAirshipConfig(context)
        assertEquals("ua-prod-app-key", config.appKey)
        // The hex literal is a Long; toInt gives the signed Int form that a color field holds.
        assertEquals(0xFF0B3D91.toInt(), config.primaryColor)
        assertEquals(app.R.drawable.notification_status_bar, config.notificationIcon)
        assertEquals("dailynews", config.uriScheme)
        assertEquals(AppValues.getAppIdentifier(), config.appIdentifier)
        assertTrue(config.isEnabled)
    }

    @Test
    fun apiConfigTakesHostFromBaseUrl() {
        val config = ProviderFactory.createApiConfig(context)
        assertEquals("https://api.dailynews.example.com/", config.host)
        assertEquals(393, config.versionCode)
        assertFalse(config.debug)
    }

    @Test
    fun layoutConfigFollowsOrientationAndTabletWidth() {
        val config = ProviderFactory.createLayoutConfig(context)
        assertFalse(config.isTablet)
        // setQualifiers changes the configuration in place, and the same config object answers
        // from it.
        RuntimeEnvironment.setQualifiers("port")
        assertFalse(config.isLandscape())
        RuntimeEnvironment.setQualifiers("land")
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, context.resources.configuration.orientation)
        assertTrue(config.isLandscape())
        // The leading "+" adds sw600dp to the current qualifiers instead of replacing them.
        RuntimeEnvironment.setQualifiers("+sw600dp")
        // A new config is built, since the one above keeps the tablet value it read at creation.
        assertTrue(ProviderFactory.createLayoutConfig(context).isTablet)
    }

    @Test
    fun publisherConfigBuildsAuthUrlFromMainDomain() {
        val config = ProviderFactory.createPublisherConfig(context)
        assertEquals("https://www.dailynews.example.com/auth", config.authenticateUrl)
        // Entitlements use the very same URL as authentication.
        assertEquals(config.authenticateUrl, config.entitlementsUrl)
        assertEquals("www.dailynews.example.com", config.assetHost)
        assertEquals("The Daily News", config.publicationName)
        assertEquals(AppValues.getPublisherId(), config.publisherId)
    }

    @Test
    fun siteConfigReadsLabelResourcesAndSpans() {
        val config = SiteConfigFactory.createSiteConfig(context)
        assertEquals("Daily News", config.getAppName())
        assertEquals(84242, config.getTeadsPlacementId())
        assertEquals("100000000000001", config.getFacebookAppId())
        assertEquals("Daily News Media", config.getPublisherName())
        assertEquals(SiteConfig.TeaserSpans(2, 2, 1), config.getTeaserSpans())
        assertTrue(config.isImageAlternatesEnabled())
        assertTrue(config.isSubscriptionEnabled())
        assertEquals(app.R.drawable.ic_app_logo, config.appLogoResId)
    }
}
