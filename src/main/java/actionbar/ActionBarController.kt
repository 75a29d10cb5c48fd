package actionbar

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Whether the article on screen is saved, as its action bar shows it.
 */
class ActionBarController {
    private val savedState = MutableStateFlow(false)

    val saved: StateFlow<Boolean> get() = savedState

    fun setSaved(saved: Boolean) {
        savedState.value = saved
    }
}
