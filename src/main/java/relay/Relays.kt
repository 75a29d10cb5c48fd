/*
 * Creates relays that queue events while no observer is subscribed and replay the queue to the
 * next subscriber.
 */
package relay

import observer.EventObserver
import observer.Subscription
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList

object Relays {
    fun <T> create(): Relay<T> = PublishRelay()

    private class PublishRelay<T> : Relay<T> {
        private val observers = CopyOnWriteArrayList<EventObserver<T>>()
        private val pending = ConcurrentLinkedQueue<T>()

        override fun onNext(event: T) {
            // Each event goes to every current observer, or waits in the queue when there are
            // none.
            if (observers.isEmpty()) pending.add(event) else observers.forEach { it.onEvent(event) }
        }

        override fun subscribe(observer: EventObserver<T>): Subscription {
            observers.add(observer)
            // Drains the queue into the new observer in send order and stops once poll returns
            // null. Later subscribers receive only new events.
            while (true) observer.onEvent(pending.poll() ?: break)
            return Subscription { observers.remove(observer) }
        }
    }
}
