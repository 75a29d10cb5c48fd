package events

/**
 * Hands the events that views post (onNext) to the observers subscribed to it, in order, on the
 * caller's thread.
 */
class ClickSubject<T> {
    private val observers = mutableListOf<(T) -> Unit>()

    fun subscribe(observer: (T) -> Unit) {
        observers += observer
    }

    fun onNext(event: T) {
        observers.toList().forEach { it(event) }
    }
}
