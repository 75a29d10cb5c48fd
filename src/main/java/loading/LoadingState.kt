/*
 * Load progress in three states: not started, in progress, finished.
 */
package loading

enum class LoadingState {
    IDLE,
    LOADING,
    LOADED
}
