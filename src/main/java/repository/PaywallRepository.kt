package repository

import paywall.PaywallStatus
import paywall.PaywallType
import subscription.SubscriptionRepository
import java.util.concurrent.TimeUnit

/**
 * The metered wall: a reader who is not subscribed may read the wall type's limit of articles
 * in each period; then the wall locks until the period ends.
 */
class PaywallRepository(
    private val subscriptionRepository: SubscriptionRepository,
    private val clock: () -> Long = System::currentTimeMillis
) : PaywallState {
    private var paywallType: PaywallType = PaywallType.Metered()
    private var articlesRead = 0
    private var periodStart = clock()

    override val type: PaywallType get() = paywallType

    override val isPaywallActive: Boolean
        get() = paywallType != PaywallType.None && !subscriptionRepository.isSubscribed()

    override val isMetered: Boolean get() = isPaywallActive && paywallType is PaywallType.Metered

    override val state: PaywallStatus
        get() {
            if (!isPaywallActive) return PaywallStatus.Hidden
            val remaining = (getPaywallLimit(paywallType) - articlesRead).coerceAtLeast(0)
            return when {
                remaining == 0 -> PaywallStatus.Locked(paywallType)
                paywallType is PaywallType.Metered -> PaywallStatus.Metered(remaining, paywallType)
                else -> PaywallStatus.Limited(remaining, paywallType)
            }
        }

    override fun isPaywallOfType(paywallType: PaywallType): Boolean = this.paywallType == paywallType

    override fun getPaywallLimit(type: PaywallType): Int = when (type) {
        PaywallType.Registration -> REGISTRATION_LIMIT
        PaywallType.None -> 0
        else -> SUBSCRIPTION_LIMIT
    }

    override suspend fun setPaywallType(paywallType: PaywallType) {
        this.paywallType = paywallType
    }

    /**
     * Starts a new period, with no article read, once the current one has ended.
     */
    override suspend fun refreshPaywall() {
        if (periodEnded()) {
            periodStart = clock()
            articlesRead = 0
        }
    }

    /**
     * The time left until the wall resets, e.g. "3 days"; null while no wall is in force.
     */
    override suspend fun getPaywallMessage(): String? {
        if (!isPaywallActive) return null
        val left = (periodStart + PERIOD_MILLIS - clock()).coerceAtLeast(0)
        val days = TimeUnit.MILLISECONDS.toDays(left + TimeUnit.DAYS.toMillis(1) - 1)
        return if (days == 1L) "1 day" else "$days days"
    }

    /**
     * The counter shows once few free articles are left.
     */
    override fun isCounterVisible(): Boolean =
        isPaywallActive && getPaywallLimit(paywallType) - articlesRead <= COUNTER_VISIBLE_AT

    override fun shouldRefresh(type: PaywallType): Boolean = type != state.type || periodEnded()

    override suspend fun increment(type: PaywallType) {
        if (isPaywallActive && isPaywallOfType(type)) articlesRead++
    }

    private fun periodEnded() = clock() - periodStart >= PERIOD_MILLIS

    private companion object {
        const val REGISTRATION_LIMIT = 3
        const val SUBSCRIPTION_LIMIT = 10
        const val COUNTER_VISIBLE_AT = 3
        val PERIOD_MILLIS = TimeUnit.DAYS.toMillis(30)
    }
}
