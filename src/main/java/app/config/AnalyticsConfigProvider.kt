/*
 * Supplies analytics settings by reading string and boolean resources from the given Context each
 * time a getter is called; no value is cached.
 */
package app.config

import android.content.Context

class AnalyticsConfigProvider(private val context: Context) : AnalyticsConfig {

    override fun getAnalyticsAppName(): String = context.resources.getString(R.string.analytics_application_name)

    override fun getChartbeatDomain(): String = context.getString(R.string.chartbeat_domain).replace("www.", "")

    override fun getMarfeelAccountId(): String = context.resources.getString(R.string.marfeel_account_id)

    override fun getAmplitudeConsentedKey(): String = context.resources.getString(R.string.amplitude_consented_api_key)

    override fun getAmplitudeSandboxKey(): String = context.resources.getString(R.string.amplitude_sandbox_api_key)

    override fun getAmplitudeUnconsentedKey(): String = context.resources.getString(R.string.amplitude_unconsented_api_key)

    override fun getGoogleAnalyticsSite(): String = context.resources.getString(R.string.google_analytics_owner_site)

    override fun isMarfeelEnabled(): Boolean = context.resources.getBoolean(R.bool.marfeel_enabled)
}
