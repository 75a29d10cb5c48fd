package paywall

/**
 * What the paywall shows now, with the wall type it belongs to.
 */
sealed class PaywallStatus {
    abstract val type: PaywallType

    data class Metered(val remaining: Int, override val type: PaywallType) : PaywallStatus()
    data class Limited(val remaining: Int, override val type: PaywallType) : PaywallStatus()
    data class Locked(override val type: PaywallType) : PaywallStatus()
    object Hidden : PaywallStatus() {
        override val type: PaywallType = PaywallType.None
    }
}
