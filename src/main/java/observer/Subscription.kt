/*
 * Declares a single-method handle whose unsubscribe call ends one subscription.
 */
package observer

fun interface Subscription {
    fun unsubscribe()
}
