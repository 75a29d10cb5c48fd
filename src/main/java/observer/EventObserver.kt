/*
 * Declares a single-method callback that receives each event delivered to it.
 */
package observer

fun interface EventObserver<in T> {
    fun onEvent(event: T)
}
