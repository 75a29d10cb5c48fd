/*
 * Analytics callbacks for hitting the metered paywall or the metered registration wall.
 */
package analytics.tracking

interface PaywallTracking {
    fun onMeteredPaywallHit()
    fun onMeteredRegwallHit()
}
