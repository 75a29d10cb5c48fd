package t3

/**
 * The result of a call: Success with its value or Failure with what was thrown.
 */
sealed class d_2<out V, out E>

data class Success<out V>(val value: V) : d_2<V, Nothing>()

data class Failure<out E>(val exception: E) : d_2<Nothing, E>()

inline fun <V> safeCall(block: () -> V): d_2<V, Throwable> =
    try {
        Success(block())
    } catch (t: Throwable) {
        Failure(t)
    }

inline fun <V, E> d_2<V, E>.onFailure(action: (E) -> Unit): d_2<V, E> {
    if (this is Failure) action(exception)
    return this
}
