/*
 * Declares paywall state: current status and type, an optional message, per-type limits, counters
 * and refresh checks. Refreshing, changing the type and incrementing a counter suspend, while the
 * remaining checks read state synchronously.
 */
package repository

import paywall.PaywallStatus
import paywall.PaywallType

interface PaywallState {
    val state: PaywallStatus
    val type: PaywallType
    suspend fun getPaywallMessage(): String?
    suspend fun refreshPaywall()
    suspend fun setPaywallType(paywallType: PaywallType)
    val isPaywallActive: Boolean

    fun isPaywallOfType(paywallType: PaywallType): Boolean
    val isMetered: Boolean

    fun getPaywallLimit(type: PaywallType): Int

    fun isCounterVisible(): Boolean
    fun shouldRefresh(type: PaywallType): Boolean
    suspend fun increment(type: PaywallType)

}
