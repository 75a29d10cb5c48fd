package subscription

import events.AppEvent
import events.AppEventBus

/**
 * Stand-in for the app store's subscription service: it answers not subscribed and has no
 * offerings. Only a test's own call to setSubscribed changes the answer, which the app hears of
 * on its event bus.
 */
class StoreSubscriptionRepository : SubscriptionRepository {
    private var subscribed = false

    override fun isSubscribed(): Boolean = subscribed

    override suspend fun prepareOfferings() = Unit

    fun setSubscribed(subscribed: Boolean) {
        this.subscribed = subscribed
        AppEventBus.post(AppEvent.SubscriptionChanged(subscribed))
    }
}
