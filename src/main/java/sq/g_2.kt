package sq

import kotlinx.coroutines.flow.StateFlow

/**
 * A value that changes over time: the current one and its changes.
 */
class g_2<T>(val flow: StateFlow<T>) {
    val value: T get() = flow.value
}
