/*
 * Account keys, domains and the Marfeel switch that analytics setup reads; Amplitude has separate
 * keys for consented, unconsented and sandbox use.
 */
package app.config

interface AnalyticsConfig {
    fun getAnalyticsAppName(): String
    fun getChartbeatDomain(): String
    fun getMarfeelAccountId(): String
    fun getAmplitudeConsentedKey(): String
    fun getAmplitudeSandboxKey(): String
    fun getAmplitudeUnconsentedKey(): String
    fun getGoogleAnalyticsSite(): String
    fun isMarfeelEnabled(): Boolean
}
