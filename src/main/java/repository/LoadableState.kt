/*
 * Declares a loadable holder whose LoadingState is filled by the suspending load and emptied by
 * clear.
 */
package repository

import loading.LoadingState

interface LoadableState {
    val state: LoadingState
    suspend fun load()
    fun clear()
}
