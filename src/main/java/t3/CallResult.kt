package t3

/**
 * The result of a call: Success with its value or Failure with what was thrown.
 */
sealed class CallResult<out V, out E>

data class Success<out V>(val value: V) : CallResult<V, Nothing>()

data class Failure<out E>(val exception: E) : CallResult<Nothing, E>()

inline fun <V> safeCall(block: () -> V): CallResult<V, Throwable> =
    try {
        Success(block())
    } catch (t: Throwable) {
        Failure(t)
    }

inline fun <V, E> CallResult<V, E>.onFailure(action: (E) -> Unit): CallResult<V, E> {
    if (this is Failure) action(exception)
    return this
}
