package relay

import observer.EventObserver
import observer.Subscription

/**
 * Hands each event to the observers subscribed at that moment.
 */
interface Relay<T> {
    fun onNext(event: T)

    fun subscribe(observer: EventObserver<T>): Subscription
}
