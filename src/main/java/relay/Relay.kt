package relay

import observer.EventObserver
import observer.Subscription

/**
 * Hands each event to the observers subscribed at that moment; what is sent while nobody is
 * subscribed is kept for the first observer that subscribes.
 */
interface Relay<T> {
    fun onNext(event: T)

    fun subscribe(observer: EventObserver<T>): Subscription
}
