package relay

import observer.EventObserver
import observer.Subscription
import java.util.concurrent.CopyOnWriteArrayList

object Relays {
    fun <T> create(): Relay<T> = PublishRelay()

    private class PublishRelay<T> : Relay<T> {
        private val observers = CopyOnWriteArrayList<EventObserver<T>>()

        override fun onNext(event: T) {
            observers.forEach { it.onEvent(event) }
        }

        override fun subscribe(observer: EventObserver<T>): Subscription {
            observers.add(observer)
            return Subscription { observers.remove(observer) }
        }
    }
}
